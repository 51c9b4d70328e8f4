package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * Virtual address row. Its identity column is virtaddr, not a field named id.
 */
public class PsVirtAddrBase
{
    /**
     * Marked IDENTITY, so virtaddr itself is the key that other rows, such as PsPortInfoBase,
     * refer to.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer virtaddr;
    /**
     * Boxed Boolean, so generatedname may be null as well as true or false.
     */
    protected Boolean generatedname;
    protected String name;
    /**
     * Refers to a physical address by number. No check is made here that it exists.
     */
    protected Integer physaddr;
    /**
     * Refers to a stack by its id.
     */
    protected Integer stackid;

    /**
     * Sets the virtaddr attribute value.
     *
     * @param value the virtaddr attribute value.
     */
    public void setVirtaddr(Integer value)
    {
        this.virtaddr = value;
    }

    /**
     * Returns the value of the virtaddr attribute.
     *
     * @return the value of the virtaddr attribute.
     */
    public Integer getVirtaddr()
    {
        return this.virtaddr;
    }

    /**
     * Sets the generatedname attribute value.
     *
     * @param value the generatedname attribute value.
     */
    public void setGeneratedname(Boolean value)
    {
        this.generatedname = value;
    }

    /**
     * Returns the value of the generatedname attribute.
     *
     * @return the value of the generatedname attribute.
     */
    public Boolean getGeneratedname()
    {
        return this.generatedname;
    }

    /**
     * Sets the name attribute value.
     *
     * @param value the name attribute value.
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Returns the value of the name attribute.
     *
     * @return the value of the name attribute.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the physaddr attribute value.
     *
     * @param value the physaddr attribute value.
     */
    public void setPhysaddr(Integer value)
    {
        this.physaddr = value;
    }

    /**
     * Returns the value of the physaddr attribute.
     *
     * @return the value of the physaddr attribute.
     */
    public Integer getPhysaddr()
    {
        return this.physaddr;
    }

    /**
     * Sets the stackid attribute value.
     *
     * @param value the stackid attribute value.
     */
    public void setStackid(Integer value)
    {
        this.stackid = value;
    }

    /**
     * Returns the value of the stackid attribute.
     *
     * @return the value of the stackid attribute.
     */
    public Integer getStackid()
    {
        return this.stackid;
    }
}
