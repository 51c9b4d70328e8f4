package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * Binds an address type to an object named by the pair objectid and objecttype. The id alone is
 * the key.
 */
public class NetInterfaceBindBase
{
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer addrtypeid;
    /**
     * objectid only has meaning together with objecttype, since the same number can refer to
     * different kinds of object.
     */
    protected Integer objectid;
    /**
     * The kind of object that objectid refers to. Its values are not defined in this class.
     */
    protected Integer objecttype;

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

    /**
     * Sets the objectid attribute value.
     *
     * @param value the objectid attribute value.
     */
    public void setObjectid(Integer value)
    {
        this.objectid = value;
    }

    /**
     * Returns the value of the objectid attribute.
     *
     * @return the value of the objectid attribute.
     */
    public Integer getObjectid()
    {
        return this.objectid;
    }

    /**
     * Sets the objecttype attribute value.
     *
     * @param value the objecttype attribute value.
     */
    public void setObjecttype(Integer value)
    {
        this.objecttype = value;
    }

    /**
     * Returns the value of the objecttype attribute.
     *
     * @return the value of the objecttype attribute.
     */
    public Integer getObjecttype()
    {
        return this.objecttype;
    }
}
