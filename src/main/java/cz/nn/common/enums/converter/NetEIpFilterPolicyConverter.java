/*
 * Automatically applied JPA converter that writes NetEIpFilterPolicy attributes as integer codes
 * and reads them back via EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEIpFilterPolicyConverter extends EnumConverterBase<NetEIpFilterPolicy> {
    public NetEIpFilterPolicyConverter() {
        super(NetEIpFilterPolicy.class);
    }
}
