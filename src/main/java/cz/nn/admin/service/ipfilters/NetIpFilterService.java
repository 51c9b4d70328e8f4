/*
 * Declares the IP filter administration operations: listing, creating, deleting, locking and
 * moving rules per application type, reading or writing the expiry time, and the global WEB and
 * SIP enable switches. Rule ids returned by getRules are what the id-based methods take.
 */
package cz.nn.admin.service.ipfilters;

import cz.nn.admin.json.ipfilters.NetIpFilterGlobalJson;
import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;

import java.util.List;

public interface NetIpFilterService {
    List<NetIpFilterJson> getRules();

    void createRule(NetIpFilterJson netIpFilterJson, boolean auto);

    void deleteRule(int ruleId);

    void deleteAllRules(NetEIpFilterPolicy policy, NetEIpFilterAppType appType);

    Integer getExpiryTime(NetEIpFilterAppType appType);

    void setExpiryTime(NetEIpFilterAppType appType, Integer expiryTime);

    void lock(Integer ruleId);

    void unLock(Integer ruleId);

    void moveRule(int ruleId);

    void setGlobal(NetIpFilterGlobalJson netIpFilterGlobalJson);

    NetIpFilterGlobalJson getGlobal();
}
