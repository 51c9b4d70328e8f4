/*
 * Declares access to IP filter rules: listing them, creating one for an application, policy,
 * protocol, address and port, deleting by id or by port, finding one by source address, prefix
 * length and destination port, and locking or unlocking a rule.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetIpFilterRule;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;

import java.util.List;
import java.util.Optional;

public interface NetIpFilterRuleDao {

    List<NetIpFilterRule> getAll();

    Integer createRule(NetEIpFilterAppType appType, NetEIpFilterPolicy filterPolicy, NetEIpProtocol protocol,
                       String ipAddr, Integer port, boolean temporary, boolean auto);

    void delete(int id);

    Optional<NetIpFilterRule> findRuleBy(String srcIpAddr, int srcPrefixLen, int dstPort);

    void lockRule(Integer ruleId);

    void unLockRule(Integer ruleId);

    void deleteByPorts(List<Integer> ports);
}
