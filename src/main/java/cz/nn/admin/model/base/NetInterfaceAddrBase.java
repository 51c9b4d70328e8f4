package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class NetInterfaceAddrBase
{
    /**
     * nodeid uses the PASSED id type; id below uses IDENTITY.
     */
    @Id(type = IdType.PASSED)
    protected Integer nodeid;
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * ipaddr and ipgatewayaddr are stored as text, and this class does no parsing or format checks
     * on them.
     */
    protected String ipaddr;
    protected String ipgatewayaddr;
    /**
     * Prefix length is kept apart from ipaddr, so the address string holds no "/n" suffix of its
     * own here.
     */
    protected Integer ipprefixlength;
    /**
     * Refers to the owning interface by its id.
     */
    protected Integer itfid;
    /**
     * ipversion has a getter but no setter in this class. Only code with field access, such as
     * subclasses or this package, can assign it.
     */
    protected Integer ipversion;

    /**
     * Sets the nodeid attribute value.
     *
     * @param value the nodeid attribute value.
     */
    public void setNodeid(Integer value)
    {
        this.nodeid = value;
    }

    /**
     * Returns the value of the nodeid attribute.
     *
     * @return the value of the nodeid attribute.
     */
    public Integer getNodeid()
    {
        return this.nodeid;
    }

    /**
     * Sets the id attribute value.
     *
     * @param value the id attribute value.
     */
    public void setId(Integer value)
    {
        this.id = value;
    }

    /**
     * Returns the value of the id attribute.
     *
     * @return the value of the id attribute.
     */
    public Integer getId()
    {
        return this.id;
    }

    /**
     * Sets the ipaddr attribute value.
     *
     * @param value the ipaddr attribute value.
     */
    public void setIpaddr(String value)
    {
        this.ipaddr = value;
    }

    /**
     * Returns the value of the ipaddr attribute.
     *
     * @return the value of the ipaddr attribute.
     */
    public String getIpaddr()
    {
        return this.ipaddr;
    }

    /**
     * Sets the ipgatewayaddr attribute value.
     *
     * @param value the ipgatewayaddr attribute value.
     */
    public void setIpgatewayaddr(String value)
    {
        this.ipgatewayaddr = value;
    }

    /**
     * Returns the value of the ipgatewayaddr attribute.
     *
     * @return the value of the ipgatewayaddr attribute.
     */
    public String getIpgatewayaddr()
    {
        return this.ipgatewayaddr;
    }

    /**
     * Sets the ipprefixlength attribute value.
     *
     * @param value the ipprefixlength attribute value.
     */
    public void setIpprefixlength(Integer value)
    {
        this.ipprefixlength = value;
    }

    /**
     * Returns the value of the ipprefixlength attribute.
     *
     * @return the value of the ipprefixlength attribute.
     */
    public Integer getIpprefixlength()
    {
        return this.ipprefixlength;
    }

    /**
     * Sets the itfid attribute value.
     *
     * @param value the itfid attribute value.
     */
    public void setItfid(Integer value)
    {
        this.itfid = value;
    }

    /**
     * Returns the value of the itfid attribute.
     *
     * @return the value of the itfid attribute.
     */
    public Integer getItfid()
    {
        return this.itfid;
    }

    /**
     * Returns the value of the ipversion attribute.
     *
     * @return the value of the ipversion attribute.
     */
    public Integer getIpversion()
    {
        return this.ipversion;
    }
}
