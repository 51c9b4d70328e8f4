/*
 * Checks EnumAdapter's lookups between item names and integer codes of an enum given by its name
 * as a string, and the exceptions it throws for an enum or item it can't find.
 */
package cz.nn.common.basic.enums;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class EnumAdapterTest {

    @Test
    void looksUpTheProjectEnumsByName() {
        assertThat(EnumAdapter.code("NetEIpFilterPolicy", "DROP")).isEqualTo(3);
        // A negative code is a valid lookup: -1 gives the item DEFAULT.
        assertThat(EnumAdapter.name("SipStackEKeepAliveMode", -1)).isEqualTo("DEFAULT");
        assertThat(EnumAdapter.listNames("X509EStoreReqFormat")).containsExactly("PKCS12", "PEM");
        assertThat(EnumAdapter.listNamesCodes("NetEIpFilterType"))
                .extracting(nameCode -> nameCode.name + "=" + nameCode.code)
                .containsExactly("SUBCHAIN=0", "INCOMING=1", "OUTGOING=2");
    }

    @Test
    void unknownEnumOrItemIsAnError() {
        assertThatThrownBy(() -> EnumAdapter.code("NoSuchEnum", "X")).hasMessageStartingWith("Unable to find enum NoSuchEnum");
        assertThatThrownBy(() -> EnumAdapter.listNames("NoSuchEnum")).hasMessageStartingWith("Unable to find enum NoSuchEnum");
        assertThatThrownBy(() -> EnumAdapter.code("NetEIpFilterPolicy", "NO_ITEM")).hasMessageContaining("hasn't item NO_ITEM");
        // An unknown code fails with the enum-level message, not with the hasn't item message that
        // an unknown name gets.
        assertThatThrownBy(() -> EnumAdapter.name("NetEIpFilterPolicy", 99)).hasMessageStartingWith("Unable to find enum NetEIpFilterPolicy");
    }
}
