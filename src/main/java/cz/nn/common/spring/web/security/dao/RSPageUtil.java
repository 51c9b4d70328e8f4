package cz.nn.common.spring.web.security.dao;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Pages the results of a relation whose joins give several rows per root.
 */
public final class RSPageUtil {

    private RSPageUtil() {
    }

    /**
     * Returns the requested page of distinct roots. The relation folds the join rows of each root
     * (the rows of rootAlias) into one entity, so the total counts roots, not join rows. The roots
     * are ordered by the page's sort, each order naming a property of the root entity.
     */
    public static <T> Page<T> selectPagedResult(DSConf dsConf, Relation<T> relation, Pageable pageable, SimpleQuery query, String rootAlias) {
        // Every matching root is loaded into memory and paged afterwards, so cost grows with the
        // whole result and not with the page size.
        List<T> roots = relation.selectMany(dsConf, query);
        // Orders are chained in sort sequence, and later ones only break ties of earlier ones. An
        // unsorted pageable keeps the relation's order.
        pageable.getSort().stream().map(RSPageUtil::<T>comparator).reduce(Comparator::thenComparing).ifPresent(roots::sort);
        if (pageable.isUnpaged()) {
            return new PageImpl<>(roots, pageable, roots.size());
        }
        // An offset past the end gives an empty page instead of an exception. E.g. offset 40, size
        // 20 over 30 roots gives from 30, to 30, total 30. The cast is bounded by the list size.
        int from = (int) Math.min(pageable.getOffset(), roots.size());
        int to = Math.min(from + pageable.getPageSize(), roots.size());
        return new PageImpl<>(roots.subList(from, to), pageable, roots.size());
    }

    @SuppressWarnings("unchecked")
    private static <T> Comparator<T> comparator(Sort.Order order) {
        // Property values must be mutually Comparable. Nulls sort first ascending, and last when
        // the comparator is reversed for descending.
        Comparator<T> byProperty = Comparator.comparing(root -> (Comparable<Object>) new BeanWrapperImpl(root).getPropertyValue(order.getProperty()),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        return order.isAscending() ? byProperty : byProperty.reversed();
    }
}
