/*
 * Declares reading a web proxy by id or the first one found, and saving it.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetWebProxy;

public interface NetWebProxyDao {

    NetWebProxy get(int id);

    NetWebProxy getOne();

    void update(NetWebProxy netWebProxy);
}
