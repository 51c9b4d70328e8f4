/*
 * Reads SIP attack log rows through a mapper relation over the injected data source and picks the
 * newest row for one source IP.
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.model.sub.SipStackAttackLog;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SipStackAttackLogDaoImpl implements SipStackAttackLogDao{

    private final DSConf dsConf ;

    Relation<SipStackAttackLog> relation = new Relation<>(SipStackAttackLog.class);

    @Override
    public Optional<SipStackAttackLog> getLatest(final String srcIp) {
        // Ordering by start descending with limit 1 keeps only the latest entry; if the IP has no
        // rows the Optional is empty.
        return relation.selectOneOpt(dsConf, "where sourceip=:srcIp order by start desc limit 1", Map.of("srcIp", srcIp));
    }

}
