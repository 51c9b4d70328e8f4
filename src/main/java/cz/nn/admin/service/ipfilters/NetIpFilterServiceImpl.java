/*
 * Manages IP filter rules and chains for WEB and SIP traffic through the chain, rule, SIP stack
 * and interface DAOs, and turns stored rules into NetIpFilterJson for callers. createRule turns
 * one request into rules for each port, and for each one it first sets the chain lifetime for that
 * app type and port, then creates the rule and may lock it. Expiry time is held both in chain
 * lifetimes (seconds) and in each SIP stack config's ipfilterrelaxtout (milliseconds), and toJson
 * reads the latter back for some SIP rules. Being @Transactional at class level, each public call
 * runs in a Spring transaction.
 */
package cz.nn.admin.service.ipfilters;

import com.google.common.base.Enums;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.dao.net.NetInterfaceAddrAssignDao;
import cz.nn.admin.dao.net.NetInterfaceAddrDao;
import cz.nn.admin.dao.net.NetInterfaceAddrTypeDao;
import cz.nn.admin.dao.net.NetIpFilterChainDao;
import cz.nn.admin.dao.net.NetIpFilterRuleDao;
import cz.nn.admin.dao.sip.SipStackAttackLogDao;
import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.admin.json.ipfilters.NetIpFilterGlobalJson;
import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.admin.model.base.NetIpFilterChainBase;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.admin.model.sub.NetIpFilterChain;
import cz.nn.admin.model.sub.NetIpFilterRule;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.enums.SipStackECfgType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@RequiredArgsConstructor
public class NetIpFilterServiceImpl implements NetIpFilterService {

    private final NetIpFilterChainDao netIpFilterChainDao;
    private final NetIpFilterRuleDao netIpFilterRuleDao;
    private final SipStackCfgDao sipStackCfgDao;
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
    private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
    private final DbItfInstancesDao dbItfInstancesDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;
    private final SipStackAttackLogDao sipStackAttackLogDao;

    /**
     * Lifetime used when an app type has no ACCEPT chain, both for new rules and in getExpiryTime.
     */
    private static final Integer DEFAULT_EXPIRY_TIME = 180;
    private static final Pattern PORT_PATTERN = Pattern.compile("\\d+");
    /**
     * Stop date that toJson compares against to decide whether a SIP rule's expiry comes from the
     * attack log instead of the rule itself.
     */
    private static final LocalDate EPOCH = LocalDate.of(1601, 1, 1);

    @Override
    public List<NetIpFilterJson> getRules() {
        // Each stored rule is converted separately, and each conversion also queries the attack
        // log and interface tables, plus the stack configs for some SIP rules, so cost grows with
        // the rule count.
        var netIpFilterRules = netIpFilterRuleDao.getAll();
        final List<NetIpFilterJson> netIpFilterJsons = new ArrayList<>();
        netIpFilterRules.forEach(netIpFilterRule -> {
            var netIpFilterJson = new NetIpFilterJson();
            toJson(netIpFilterRule, netIpFilterJson);
            netIpFilterJsons.add(netIpFilterJson);
        });
        return netIpFilterJsons;
    }

    @Override
    public void createRule(NetIpFilterJson netIpFilterJson, boolean auto) {
        // The same json object is reused for every generated rule, so its dstPort and protocol are
        // overwritten on each prepareRule call and end up holding the last rule's values. WEB
        // yields one TCP rule on 443, and SIP yields three rules per PROXY stack config, so two
        // configs give six rules. App types other than WEB and SIP create nothing.
        netIpFilterJson.getAppTypes().forEach(netIpFilterAppType -> {
            if (netIpFilterAppType == NetEIpFilterAppType.WEB) {
                prepareRule(netIpFilterJson, netIpFilterAppType, 443, NetEIpProtocol.TCP, auto);
            }
            else if (netIpFilterAppType == NetEIpFilterAppType.SIP) {
                List<SipStackCfg> sipStackCfgs = sipStackCfgDao.loadMany(SipStackECfgType.PROXY);
                sipStackCfgs.forEach(sipStackCfg -> {
                    prepareRule(netIpFilterJson, netIpFilterAppType, sipStackCfg.getUdpPort(), NetEIpProtocol.UDP, auto);
                    prepareRule(netIpFilterJson, netIpFilterAppType, sipStackCfg.getTcpPort(), NetEIpProtocol.TCP, auto);
                    // The TLS port is filtered with protocol TCP.
                    prepareRule(netIpFilterJson, netIpFilterAppType, sipStackCfg.getTlsPort(), NetEIpProtocol.TCP, auto);
                });
            }
        });
    }

    /**
     * Sets the chain lifetime for this app type, protocol and port before creating the rule. It
     * reuses the lifetime of the first ACCEPT chain of the app type, or 180 if there is none. The
     * rule is created unlocked and then locked only when expireAllowed is exactly FALSE, so null
     * leaves it unlocked.
     */
    private void prepareRule(NetIpFilterJson netIpFilterJson, NetEIpFilterAppType appType, Integer port, NetEIpProtocol protocol, boolean auto) {
        // Written into the caller's json because setChainLifeTime and createRule read port and
        // protocol back from it.
        netIpFilterJson.setDstPort(port);
        netIpFilterJson.setProtocol(protocol);
        var chainOpt = netIpFilterChainDao.getChainsByType(appType)
                .stream()
                .filter(chain -> Integer.valueOf(NetEIpFilterPolicy.ACCEPT.getCode()).equals(chain.getPolicy()))
                .findFirst();
        if (chainOpt.isPresent()) {
            Integer sipLifeTime = chainOpt.get().getLifetime();
            netIpFilterChainDao.setChainLifeTime(appType, sipLifeTime, netIpFilterJson.getProtocol(), netIpFilterJson.getDstPort(), auto);
        }
        else {
            netIpFilterChainDao.setChainLifeTime(appType, DEFAULT_EXPIRY_TIME, netIpFilterJson.getProtocol(), netIpFilterJson.getDstPort(), auto);
        }

        int ruleId = netIpFilterRuleDao.createRule(appType, netIpFilterJson.getRulePolicy(), netIpFilterJson.getProtocol(), netIpFilterJson.getSrcIpAddr(), netIpFilterJson.getDstPort(), false, auto);
        if (Boolean.FALSE.equals(netIpFilterJson.getExpireAllowed())) {
            lock(ruleId);
        }
    }

    @Override
    public void deleteRule(int ruleId) {
        netIpFilterRuleDao.delete(ruleId);
    }

    @Override
    public void deleteAllRules(NetEIpFilterPolicy policy, NetEIpFilterAppType appType) {
        // Builds the full json list only to filter it. Rules matching both app type and policy are
        // deleted one id at a time, and no match deletes nothing.
        getRules().stream().filter(rule -> rule.getAppType() == appType && rule.getRulePolicy() == policy).forEach(rule -> netIpFilterRuleDao.delete(rule.getRuleId()));
    }

    @Override
    public Integer getExpiryTime(NetEIpFilterAppType appType) {
        // Only the first chain whose policy code equals ACCEPT is consulted. With none, 180 is
        // returned even if DROP chains exist.
        Optional<NetIpFilterChain> netIpFilterChainOptional = netIpFilterChainDao.getChainsByType(appType)
                .stream()
                .filter(chain -> Integer.valueOf(NetEIpFilterPolicy.ACCEPT.getCode()).equals(chain.getPolicy()))
                .findFirst();
        if (netIpFilterChainOptional.isPresent()) {
            return netIpFilterChainOptional.get().getLifetime();
        }
        return DEFAULT_EXPIRY_TIME;
    }

    @Override
    public void setExpiryTime(NetEIpFilterAppType appType, Integer expiryTime) {
        List<NetIpFilterChain> chains = netIpFilterChainDao.getChainsByType(appType);
        // With no chain for the app type, setChainLifeTime gets a fixed TCP port: 5060 for SIP and
        // 443 otherwise. If chains exist, every one of them, whatever its policy, gets the new
        // lifetime.
        if (chains.isEmpty()) {
            netIpFilterChainDao.setChainLifeTime(appType, expiryTime, NetEIpProtocol.TCP, appType.equals(NetEIpFilterAppType.SIP) ? 5060 : 443, false);
        }
        else {
            chains.forEach(chain -> {
                chain.setLifetime(expiryTime);
                netIpFilterChainDao.updateChain(chain);
            });
        }

        // Every SIP stack config is updated, whichever appType was given. The value is stored in
        // milliseconds, so 180 becomes 180000, and toJson divides it back by 1000. expiryTime must
        // not be null here, since it is unboxed for the multiplication.
        List<SipStackCfg> sipStackCfgs = sipStackCfgDao.getAll();
        sipStackCfgs.forEach(sipStackCfg -> {
            sipStackCfg.setIpfilterrelaxtout(expiryTime * 1000);
            sipStackCfgDao.save(sipStackCfg);
        });
    }

    @Override
    public void lock(Integer ruleId) {
        netIpFilterRuleDao.lockRule(ruleId);
    }

    @Override
    public void unLock(Integer ruleId) {
        netIpFilterRuleDao.unLockRule(ruleId);
    }

    /**
     * The replacement rule gets a new id from createRule and is unlocked and non-auto, whatever
     * the old rule had. An id that is not found, or that belongs to a non-DROP rule, changes
     * nothing.
     */
    @Override
    public void moveRule(int ruleId) {
        // Finds a rule with given id where policy is drop.
        getRules().stream()
                .filter(netIpFilterJson -> netIpFilterJson.getRuleId().equals(ruleId) && netIpFilterJson.getRulePolicy().equals(NetEIpFilterPolicy.DROP))
                .findFirst().ifPresent(netIpFilterJson -> {
                    // deletes the rule
                    netIpFilterRuleDao.delete(ruleId);
                    // and creates a new one with same parameters, but policy accept
                    netIpFilterRuleDao.createRule(netIpFilterJson.getAppType(), NetEIpFilterPolicy.ACCEPT, netIpFilterJson.getProtocol(), netIpFilterJson.getSrcIpAddr(),
                            netIpFilterJson.getDstPort(), false, false);
                });
    }

    @Override
    public void setGlobal(NetIpFilterGlobalJson netIpFilterGlobalJson) {
        // Both lists are read before any chain is created. When an app type has no chain, default
        // chains are created and the list is read again so the new chains also get the enable
        // flag. WEB gets one TCP 443 chain, and SIP gets TCP 5060, TCP 5061 and UDP 5060.
        var webChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.WEB);
        var sipChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.SIP);
        if (webChains.isEmpty()) {
            netIpFilterChainDao.setGlobal(NetEIpFilterAppType.WEB, NetEIpProtocol.TCP, 443, false);
            webChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.WEB);
        }
        webChains.forEach(webChain -> {
            webChain.setEnable(netIpFilterGlobalJson.isWeb());
            netIpFilterChainDao.updateChain(webChain);
        });

        if (sipChains.isEmpty()) {
            netIpFilterChainDao.setGlobal(NetEIpFilterAppType.SIP, NetEIpProtocol.TCP, 5060, false);
            netIpFilterChainDao.setGlobal(NetEIpFilterAppType.SIP, NetEIpProtocol.TCP, 5061, false);
            netIpFilterChainDao.setGlobal(NetEIpFilterAppType.SIP, NetEIpProtocol.UDP, 5060, false);
            sipChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.SIP);
        }
        sipChains.forEach(sipChain -> {
            sipChain.setEnable(netIpFilterGlobalJson.isSip());
            netIpFilterChainDao.updateChain(sipChain);
        });
    }

    @Override
    public NetIpFilterGlobalJson getGlobal() {
        var netIpFilterGlobalJson = new NetIpFilterGlobalJson();
        var webChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.WEB);
        var sipChains = netIpFilterChainDao.getChainsByType(NetEIpFilterAppType.SIP);
        // An app type with no chains reports enabled. Otherwise one enabled chain is enough, so
        // SIP chains flagged false, true, false give true.
        netIpFilterGlobalJson.setWeb(webChains.isEmpty() || webChains.stream().anyMatch(NetIpFilterChainBase::getEnable));
        netIpFilterGlobalJson.setSip(sipChains.isEmpty() || sipChains.stream().anyMatch(NetIpFilterChainBase::getEnable));
        return netIpFilterGlobalJson;
    }

    private void toJson(NetIpFilterRule netIpFilterRule, NetIpFilterJson netIpFilterJson) {
        // App type and destination port come from the rule's chain, and the port is parsed from
        // the chain name, not read from a rule field.
        netIpFilterJson.setAppType(netIpFilterRule.getChain().getAppTypeEnum());
        netIpFilterJson.setRuleId(netIpFilterRule.getId());
        netIpFilterJson.setRulePolicy(netIpFilterRule.getPolicyEnum());
        netIpFilterJson.setSrcIpAddr(netIpFilterRule.getSrcipaddr());
        netIpFilterJson.setSrcPort(netIpFilterRule.getSrcport());
        netIpFilterJson.setDstPort(extractPort(netIpFilterRule.getChain().getName()));
        netIpFilterJson.setProtocol(netIpFilterRule.getProtocolEnum());
        netIpFilterJson.setDstIpAddr(extractIp(netIpFilterRule));
        // The attack log is fetched for every rule but used only for SIP rules whose latest log
        // has a stop date equal to EPOCH. All other rules keep their stored expiry time.
        var sipStackAttackLogOpt = sipStackAttackLogDao.getLatest(netIpFilterRule.getSrcipaddr());
        if (netIpFilterRule.getChain().getAppTypeEnum().equals(NetEIpFilterAppType.SIP) && sipStackAttackLogOpt.isPresent() && sipStackAttackLogOpt.get().getStop().toLocalDate().equals(EPOCH)) {
            SipStackCfg sipStackCfg;
            // The stack config is looked up by destination port on the TCP or UDP side. get(0)
            // throws if no config has that port, and the first match wins when several do.
            if (netIpFilterRule.getProtocolEnum().equals(NetEIpProtocol.TCP)) {
                sipStackCfg = sipStackCfgDao.getByTcpPort(netIpFilterJson.getDstPort()).get(0);
            } else {
                sipStackCfg = sipStackCfgDao.getByUdpPort(netIpFilterJson.getDstPort()).get(0);
            }
            // Expiry is the attack start plus the relax timeout in whole seconds: start 10:00:00
            // with 180000 ms gives 10:03:00, and 1500 ms truncates to 1 second.
            netIpFilterJson.setExpiryTime(sipStackAttackLogOpt.get().getStart().plusSeconds(sipStackCfg.getIpfilterrelaxtout() / 1000));
        } else {
            netIpFilterJson.setExpiryTime(netIpFilterRule.getExpirytime());
        }
    }

    /**
     * Only the first digit run counts: "chain443" gives 443, "a1b22" gives 1 and a name without
     * digits gives 0. A run too large for int makes parseInt throw NumberFormatException.
     */
    private Integer extractPort(String chainName) {
        Matcher matcher = PORT_PATTERN.matcher(chainName);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        }
        return 0;
    }

    private String extractIp(NetIpFilterRule netIpFilterRule) {
        // Node id comes from the first DbItfInstances row. This lookup is outside the try, so an
        // empty list throws rather than yielding null.
        Integer nodeId = dbItfInstancesDao.getAll().get(0).getId();
        try {
            // Assigned IP address may not be present
            NetInterfaceAddrType addrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(this.getNetInterfaceAddrType(netIpFilterRule.getChain().getAppTypeEnum()));
            Optional<NetInterfaceAddrAssign> addrAssignOpt = netInterfaceAddrAssignDao.getAssignedInterface(addrType.getId(), nodeId);
            if (addrAssignOpt.isEmpty()) {
                return null;
            }
            NetInterfaceAddr netInterfaceAddr = netInterfaceAddrDao.getNetInterfaceAddr(addrAssignOpt.get().getAddrid());
            return netInterfaceAddr.getIpaddr();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private NetEInterfaceAddrType getNetInterfaceAddrType(NetEIpFilterAppType appType) {
        // SIP rules map to the PAGING address type and all others to WEB. The constant is looked
        // up by name, falling back to UNKNOWN when it does not exist.
        return appType == NetEIpFilterAppType.SIP ?
                Enums.getIfPresent(NetEInterfaceAddrType.class, "PAGING").or(NetEInterfaceAddrType.UNKNOWN) :
                Enums.getIfPresent(NetEInterfaceAddrType.class, "WEB").or(NetEInterfaceAddrType.UNKNOWN);
    }
}
