/*
 * Maps a user account row through nnmapper with a database-generated identity id.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SecUsersBase {
	@Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer ownerType;
    protected Integer ownerId;
    protected String login;
    /**
     * Primitive, so a new instance reads false rather than null; initialized below behaves the
     * same way.
     */
    protected boolean verified;
    protected Integer defaultroleid;
    protected String externalid;
    protected String email;
    protected String bcrypthash;
    private boolean initialized;
    private String language;
	
}
