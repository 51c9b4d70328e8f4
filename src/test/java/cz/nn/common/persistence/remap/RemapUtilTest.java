/*
 * Checks how RemapUtil brings a list of target items in line with a list of sources. Matched
 * targets are updated in place and unmatched ones are removed. A source without a target either
 * gets a new item from the factory or, in the to-existing variant, raises EntityNotFoundException.
 * Matching uses either an equator on a source and target pair or ids drawn from each side.
 */
package cz.nn.common.persistence.remap;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import jakarta.persistence.EntityNotFoundException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RemapUtilTest {

    /** A target item: its id and the value copied from the source. */
    static class Item {
        Integer id;
        String value;

        Item(Integer id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    /**
     * Mutable because the remap calls change the list in place; JUnit makes a fresh test instance,
     * and so a fresh list of ids 1 and 2, for each test.
     */
    private final List<Item> targets = new ArrayList<>(List.of(new Item(1, "one"), new Item(2, "two")));

    @Test
    void notStrictWithEquatorRemovesUpdatesAndCreates() {
        Item kept = targets.get(1);
        // Traced: 2:TWO matches the target with id 2, which is updated; 3:THREE matches none, so a
        // new item is made and filled; id 1 has no source and is dropped.
        RemapUtil.remapCollectionNotStrict(List.of("2:TWO", "3:THREE"), targets,
                (source, target) -> source.startsWith(target.id + ":"),
                () -> new Item(null, null),
                (source, target) -> {
                    target.id = Integer.valueOf(source.split(":")[0]);
                    target.value = source.split(":")[1];
                });
        assertThat(targets).extracting(item -> item.id + "=" + item.value).containsExactly("2=TWO", "3=THREE");
        assertThat(targets.get(0)).isSameAs(kept);
    }

    @Test
    void byIdToExistingFailsForAnUnknownIdWhileNotStrictCreatesIt() {
        List<Item> sources = List.of(new Item(2, "TWO"), new Item(7, "SEVEN"));
        assertThatThrownBy(() -> RemapUtil.remapCollectionToExisting(sources, targets, source -> source.id, target -> target.id,
                () -> new Item(null, null), (source, target) -> target.value = source.value))
                .isInstanceOf(EntityNotFoundException.class).hasMessageContaining("with id 7");

        RemapUtil.remapCollectionNotStrict(sources, targets, source -> source.id, target -> target.id,
                () -> new Item(null, null), (source, target) -> {
                    target.id = source.id;
                    target.value = source.value;
                });
        assertThat(targets).extracting(item -> item.id + "=" + item.value).containsExactly("2=TWO", "7=SEVEN");
    }

    @Test
    void toNewMakesOneTargetPerSource() {
        assertThat(RemapUtil.remapCollectionToNew(List.of(1, 2), () -> new Item(null, null), (source, target) -> target.id = source))
                .extracting(item -> item.id).containsExactly(1, 2);
    }
}
