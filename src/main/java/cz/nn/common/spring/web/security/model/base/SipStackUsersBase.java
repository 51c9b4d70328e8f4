/*
 * Maps a SipStackUsers row through nnmapper with a database-generated identity id; the numeric
 * settings are nullable Integers, so an unset column stays null rather than zero.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SipStackUsersBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String descr;
    protected Integer fakealertingEnable;
    protected Integer fakealertingTout;
    protected Integer port;
    protected Integer secureMode;
    protected Integer sdpGiveoffer;
    protected Integer sdpSrtpmode;
    protected Integer type;
    protected String userinfo;
    protected Boolean accountDefault;

}
