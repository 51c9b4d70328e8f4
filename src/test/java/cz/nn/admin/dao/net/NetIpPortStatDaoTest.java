/*
 * Checks the IP port statistics DAO and the web proxy DAO, each against a table emptied at the
 * start of its test inside a rolled-back transaction.
 */
package cz.nn.admin.dao.net;

import static org.assertj.core.api.Assertions.assertThat;

import cz.nn.admin.model.sub.NetIpPortStat;
import cz.nn.admin.model.sub.NetWebProxy;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class NetIpPortStatDaoTest {

    @Autowired
    private NetIpPortStatDao dao;
    @Autowired
    private NetWebProxyDao webProxyDao;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void savesListsInIdOrderAndTruncates() {
        jdbc.update("delete from net_ip_port_stat");
        // Saved out of id order, so the sorted listing below shows the order comes from the id,
        // not from insertion.
        dao.save(stat(2, 443));
        dao.save(stat(1, 80));

        assertThat(dao.getIpPortStats()).extracting(s -> s.getId() + ":" + s.getPort() + ":" + s.getRange() + ":" + s.getUpdate())
                .containsExactly("1:80:10:5", "2:443:10:5");
        dao.truncate();
        assertThat(dao.getIpPortStats()).isEmpty();
    }

    @Test
    void webProxyIsReadAndUpdated() {
        jdbc.update("delete from net_web_proxy");
        NetWebProxy proxy = new NetWebProxy();
        proxy.setTlsport(8443);
        // Update on an empty table creates the row and sets the proxy's id, which the get below
        // uses.
        webProxyDao.update(proxy);
        assertThat(webProxyDao.getOne().getTlsport()).isEqualTo(8443);

        proxy.setTlsport(9443);
        proxy.setTcpenable(false);
        webProxyDao.update(proxy);
        NetWebProxy loaded = webProxyDao.get(proxy.getId());
        assertThat(loaded.getTlsport()).isEqualTo(9443);
        assertThat(loaded.getTcpenable()).isFalse();
        // The second update changed the same row instead of adding one.
        assertThat(jdbc.queryForObject("select count(*) from net_web_proxy", Integer.class)).isEqualTo(1);
    }

    /**
     * Range and update are fixed, so listed entries differ only in id and port.
     */
    private static NetIpPortStat stat(int id, int port) {
        NetIpPortStat stat = new NetIpPortStat();
        stat.setId(id);
        stat.setPort(port);
        stat.setRange(10);
        stat.setUpdate(5);
        return stat;
    }
}
