package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

public class NetInterfaceAddrAssignBase
{
    /**
     * nodeid uses the PASSED id type, while id below uses IDENTITY; the two are not
     * interchangeable.
     */
    @Id(type = IdType.PASSED)
    protected Integer nodeid;
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * References an address row by its id; nothing here checks that the row exists.
     */
    protected Integer addrid;
    /**
     * References an address type by its id; nothing here checks that the type exists.
     */
    protected Integer addrtypeid;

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
     * Sets the addrid attribute value.
     *
     * @param value the addrid attribute value.
     */
    public void setAddrid(Integer value)
    {
        this.addrid = value;
    }

    /**
     * Returns the value of the addrid attribute.
     *
     * @return the value of the addrid attribute.
     */
    public Integer getAddrid()
    {
        return this.addrid;
    }

    /**
     * Sets the addrtypeid attribute value.
     *
     * @param value the addrtypeid attribute value.
     */
    public void setAddrtypeid(Integer value)
    {
        this.addrtypeid = value;
    }

    /**
     * Returns the value of the addrtypeid attribute.
     *
     * @return the value of the addrtypeid attribute.
     */
    public Integer getAddrtypeid()
    {
        return this.addrtypeid;
    }
}
