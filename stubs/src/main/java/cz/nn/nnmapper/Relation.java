/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

import cz.nn.nnmapper.exception.SaveException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.SqlParameterValue;

/**
 * Maps the rows of the table of T (its simple name in snake case) to entities, with joined
 * entities under their aliases. The with* methods return a configured copy.
 */
public class Relation<T> implements Cloneable {

    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();

    final Class<T> type;
    String field;
    private String alias;
    private List<Relation<?>> joins = List.of();
    private boolean nonInsertableNulls;
    private boolean deleteOrphan;

    public Relation(Class<T> type) {
        this.type = type;
    }

    public Relation<T> withAlias(String alias) {
        Relation<T> copy = copy();
        copy.alias = alias;
        return copy;
    }

    public Relation<T> withJoins(Relation<?>... more) {
        Relation<T> copy = copy();
        copy.joins = new ArrayList<>(joins);
        copy.joins.addAll(List.of(more));
        return copy;
    }

    /**
     * Null columns are left out of inserts, so the database defaults apply.
     */
    public Relation<T> withNonInsertableNulls() {
        Relation<T> copy = copy();
        copy.nonInsertableNulls = true;
        return copy;
    }

    /**
     * Stored children missing from a saved list are deleted, and children go with their parent.
     */
    public Relation<T> withDeleteOrphan() {
        Relation<T> copy = copy();
        copy.deleteOrphan = true;
        return copy;
    }

    // ---- reading

    /**
     * Selects the columns of the root and its joins from the root table, followed by sql as
     * written (its joins, where, order).
     */
    public List<T> selectMany(DSConf dsConf, String sql) {
        return selectMany(dsConf, sql, Map.of());
    }

    public List<T> selectMany(DSConf dsConf, String sql, Map<String, ?> params) {
        List<Node> nodes = nodes();
        String select = "select " + columns(nodes) + " from " + quote(nodes.get(0).meta.table) + " " + nodes.get(0).alias + " " + sql;
        return dsConf.jdbc().query(select, params, rs -> {
            return map(nodes, rs);
        });
    }

    public List<T> selectMany(DSConf dsConf, SimpleQuery query) {
        return selectMany(dsConf, query.sql, query.params);
    }

    public List<T> loadMany(DSConf dsConf, String sql, Map<String, ?> params) {
        return selectMany(dsConf, sql, params);
    }

    /**
     * Null for no row; more than one root throws.
     */
    public T selectOne(DSConf dsConf, String sql, Map<String, ?> params) {
        List<T> result = selectMany(dsConf, sql, params);
        if (result.size() > 1) {
            throw new IncorrectResultSizeDataAccessException(1, result.size());
        }
        return result.isEmpty() ? null : result.get(0);
    }

    public Optional<T> selectOneOpt(DSConf dsConf, String sql, Map<String, ?> params) {
        return Optional.ofNullable(selectOne(dsConf, sql, params));
    }

    /**
     * Null when absent. Joins are made from the @Assoc fields, as left joins.
     */
    public T loadOneById(DSConf dsConf, Object id) {
        List<Node> nodes = nodes();
        Node root = nodes.get(0);
        return selectOne(dsConf, assocJoins(nodes) + " where " + root.alias + "." + quote(idColumn(root.meta).name) + " = :id",
                Map.of("id", id));
    }

    public Optional<T> loadOneByIdOpt(DSConf dsConf, Object id) {
        return Optional.ofNullable(loadOneById(dsConf, id));
    }

    public List<T> loadManyAll(DSConf dsConf) {
        return selectMany(dsConf, assocJoins(nodes()));
    }

    /**
     * The keys of fields are field names.
     */
    public List<T> loadManyByFields(DSConf dsConf, Map<String, ?> fields) {
        List<Node> nodes = nodes();
        Map<String, Object> params = new HashMap<>();
        String where = where(nodes.get(0).alias + ".", meta(type), fields, params);
        return selectMany(dsConf, assocJoins(nodes) + " where " + where, params);
    }

    // ---- writing

    /**
     * Inserts when an IDENTITY key is null, else updates by key and inserts when no row was
     * updated. The children of ToMany joins follow, with the parent's key copied into them.
     */
    public void save(DSConf dsConf, T entity) {
        save(dsConf, this, entity);
    }

    public void delete(DSConf dsConf, T entity) {
        Map<String, Object> keys = new HashMap<>();
        meta(type).keys.forEach(key -> keys.put(key.field.getName(), key.get(entity)));
        deleteManyByFields(dsConf, keys);
    }

    public void deleteOneById(DSConf dsConf, Object id) {
        deleteWhere(dsConf, this, quote(idColumn(meta(type)).name) + " = :id", Map.of("id", id));
    }

    public void deleteOneByIdFields(DSConf dsConf, Map<String, ?> fields) {
        deleteManyByFields(dsConf, fields);
    }

    public void deleteManyByFields(DSConf dsConf, Map<String, ?> fields) {
        Map<String, Object> params = new HashMap<>();
        deleteWhere(dsConf, this, where("", meta(type), fields, params), params);
    }

    private static void save(DSConf dsConf, Relation<?> relation, Object entity) {
        Meta meta = meta(relation.type);
        boolean identityNull = meta.keys.stream().anyMatch(key -> key.idType == IdType.IDENTITY && key.get(entity) == null);
        try {
            if (identityNull || !update(dsConf, meta, entity)) {
                insert(dsConf, relation, meta, entity);
            }
        } catch (DataAccessException e) {
            throw new SaveException("Unable to save " + meta.table, e);
        }
        for (Relation<?> join : relation.joins) {
            if (join instanceof ToMany) {
                saveChildren(dsConf, relation, entity, join);
            }
        }
    }

    private static boolean update(DSConf dsConf, Meta meta, Object entity) {
        Map<String, Object> params = new HashMap<>();
        List<String> sets = new ArrayList<>();
        List<String> conditions = new ArrayList<>();
        for (Col col : meta.cols) {
            params.put(col.name, col.param(entity));
            (col.idType == null ? sets : conditions).add(quote(col.name) + " = :" + col.name);
        }
        String where = " where " + String.join(" and ", conditions);
        if (sets.isEmpty()) {
            return dsConf.jdbc().queryForObject("select count(*) from " + quote(meta.table) + where, params, Long.class) > 0;
        }
        return dsConf.jdbc().update("update " + quote(meta.table) + " set " + String.join(", ", sets) + where, params) > 0;
    }

    private static void insert(DSConf dsConf, Relation<?> relation, Meta meta, Object entity) {
        Map<String, Object> params = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (Col col : meta.cols) {
            Object value = col.get(entity);
            if (value == null && (col.idType == IdType.IDENTITY || relation.nonInsertableNulls)) {
                continue;
            }
            names.add(col.name);
            params.put(col.name, col.param(entity));
        }
        String sql = "insert into " + quote(meta.table)
                + (names.isEmpty() ? " default values" : " (" + String.join(", ", names.stream().map(Relation::quote).toList())
                + ") values (" + String.join(", ", names.stream().map(name -> ":" + name).toList()) + ")")
                + " returning " + String.join(", ", meta.keys.stream().map(key -> quote(key.name)).toList());
        Map<String, Object> keys = dsConf.jdbc().queryForMap(sql, params);
        for (Col key : meta.keys) {
            key.set(entity, keys.get(key.name));
        }
    }

    private static void saveChildren(DSConf dsConf, Relation<?> parent, Object entity, Relation<?> join) {
        Field listField = parentField(parent.type, join);
        List<?> children = (List<?>) get(listField, entity);
        if (children == null) {
            return;
        }
        Meta parentMeta = meta(parent.type);
        Meta childMeta = meta(join.type);
        List<String[]> pairs = fkThere(listField.getAnnotation(Assoc.class), parentMeta);
        for (Object child : children) {
            for (String[] pair : pairs) {
                childMeta.col(pair[0]).set(child, parentMeta.col(pair[1]).get(entity));
            }
            save(dsConf, join, child);
        }
        if (join.deleteOrphan) {
            Map<String, Object> params = new HashMap<>();
            List<String> conditions = new ArrayList<>();
            for (String[] pair : pairs) {
                conditions.add(quote(pair[0]) + " = :" + pair[0]);
                params.put(pair[0], parentMeta.col(pair[1]).get(entity));
            }
            String where = String.join(" and ", conditions);
            if (!children.isEmpty()) {
                List<String> kept = new ArrayList<>();
                for (int i = 0; i < children.size(); i++) {
                    List<String> keyConditions = new ArrayList<>();
                    for (Col key : childMeta.keys) {
                        keyConditions.add(quote(key.name) + " = :k" + i + "_" + key.name);
                        params.put("k" + i + "_" + key.name, key.get(children.get(i)));
                    }
                    kept.add("(" + String.join(" and ", keyConditions) + ")");
                }
                where += " and not (" + String.join(" or ", kept) + ")";
            }
            deleteWhere(dsConf, join, where, params);
        }
    }

    /**
     * Deletes the rows of the relation's table that match where (unqualified columns), after the
     * children of its delete-orphan joins.
     */
    private static void deleteWhere(DSConf dsConf, Relation<?> relation, String where, Map<String, ?> params) {
        Meta meta = meta(relation.type);
        for (Relation<?> join : relation.joins) {
            if (join instanceof ToMany && join.deleteOrphan) {
                List<String[]> pairs = fkThere(parentField(relation.type, join).getAnnotation(Assoc.class), meta);
                String childCols = String.join(", ", pairs.stream().map(pair -> quote(pair[0])).toList());
                String parentCols = String.join(", ", pairs.stream().map(pair -> quote(pair[1])).toList());
                deleteWhere(dsConf, join, "(" + childCols + ") in (select " + parentCols + " from " + quote(meta.table) + " where " + where + ")", params);
            }
        }
        dsConf.jdbc().update("delete from " + quote(meta.table) + " where " + where, params);
    }

    // ---- the select plan

    /**
     * The root and its joins, depth first; joins without an alias get _2, _3...
     */
    private List<Node> nodes() {
        List<Node> nodes = new ArrayList<>();
        addNodes(this, null, null, nodes);
        return nodes;
    }

    private static void addNodes(Relation<?> relation, Node parent, Field parentField, List<Node> nodes) {
        Node node = new Node(relation, meta(relation.type), relation.alias != null ? relation.alias : "_" + (nodes.size() + 1),
                parent, parentField, nodes.size());
        nodes.add(node);
        for (Relation<?> join : relation.joins) {
            addNodes(join, node, parentField(relation.type, join), nodes);
        }
    }

    private static String columns(List<Node> nodes) {
        List<String> columns = new ArrayList<>();
        for (Node node : nodes) {
            node.meta.cols.forEach(col -> columns.add(node.alias + "." + quote(col.name)));
        }
        return String.join(", ", columns);
    }

    /**
     * The left joins made from the @Assoc fields of the parents.
     */
    private static String assocJoins(List<Node> nodes) {
        StringBuilder sql = new StringBuilder();
        for (Node node : nodes.subList(1, nodes.size())) {
            Assoc assoc = node.parentField.getAnnotation(Assoc.class);
            Meta parentMeta = node.parent.meta;
            List<String> conditions = new ArrayList<>();
            if (!assoc.fkThere().isEmpty()) {
                for (String[] pair : fkThere(assoc, parentMeta)) {
                    conditions.add(node.alias + "." + quote(pair[0]) + " = " + node.parent.alias + "." + quote(pair[1]));
                }
            } else {
                String[] sides = (assoc.fkHere().isEmpty() ? assoc.value() : assoc.fkHere()).split("=");
                String[] here = sides[0].split(",");
                List<String> there = sides.length > 1 ? List.of(sides[1].split(",")) : node.meta.keys.stream().map(key -> key.name).toList();
                for (int i = 0; i < here.length; i++) {
                    conditions.add(node.parent.alias + "." + quote(here[i].trim()) + " = " + node.alias + "." + quote(there.get(i).trim()));
                }
            }
            sql.append(" left join ").append(quote(node.meta.table)).append(' ').append(node.alias)
                    .append(" on ").append(String.join(" and ", conditions));
        }
        return sql.toString();
    }

    /**
     * Pairs of (target column, this row's column) of an fkThere link.
     */
    private static List<String[]> fkThere(Assoc assoc, Meta parentMeta) {
        String[] sides = assoc.fkThere().split("=");
        String[] there = sides[0].split(",");
        List<String> here = sides.length > 1 ? List.of(sides[1].split(",")) : parentMeta.keys.stream().map(key -> key.name).toList();
        List<String[]> pairs = new ArrayList<>();
        for (int i = 0; i < there.length; i++) {
            pairs.add(new String[] {there[i].trim(), here.get(i).trim()});
        }
        return pairs;
    }

    /**
     * Folds the rows into roots, each kept once by key in row order, with their joined entities.
     * Without joins each row is a root of its own, as a key column may repeat (an issuer name row
     * has the id of its certificate).
     */
    @SuppressWarnings("unchecked")
    private List<T> map(List<Node> nodes, ResultSet rs) throws SQLException {
        Map<List<Object>, Object> roots = new LinkedHashMap<>();
        Map<Node, Map<Object, Map<List<Object>, Object>>> children = new HashMap<>();
        while (rs.next()) {
            Object[] entities = new Object[nodes.size()];
            int index = 1;
            for (Node node : nodes) {
                int first = index;
                index += node.meta.cols.size();
                Object parent = node.parent == null ? null : entities[node.parent.index];
                if (node.parent != null && parent == null) {
                    continue;
                }
                List<Object> key = new ArrayList<>();
                for (Col col : node.meta.cols) {
                    if (col.idType != null) {
                        key.add(col.read(rs, first + node.meta.cols.indexOf(col)));
                    }
                }
                if (key.stream().allMatch(value -> value == null)) {
                    continue;
                }
                if (node.parent == null && nodes.size() == 1) {
                    key.add(roots.size());
                }
                Map<List<Object>, Object> seen = node.parent == null ? roots
                        : children.computeIfAbsent(node, n -> new IdentityHashMap<>()).computeIfAbsent(parent, p -> new HashMap<>());
                Object entity = seen.get(key);
                if (entity == null) {
                    entity = node.create(rs, first);
                    seen.put(key, entity);
                    if (node.parent != null) {
                        node.attach(parent, entity);
                    }
                }
                entities[node.index] = entity;
            }
        }
        return new ArrayList<>((java.util.Collection<T>) roots.values());
    }

    // ---- metadata

    private static Meta meta(Class<?> type) {
        return METAS.computeIfAbsent(type, Meta::new);
    }

    private static Col idColumn(Meta meta) {
        if (meta.keys.size() == 1) {
            return meta.keys.get(0);
        }
        return meta.keys.stream().filter(key -> key.idType == IdType.IDENTITY).findFirst().orElseThrow();
    }

    private static String where(String prefix, Meta meta, Map<String, ?> fields, Map<String, Object> params) {
        List<String> conditions = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, ?> entry : fields.entrySet()) {
            conditions.add(prefix + quote(meta.byField(entry.getKey()).name) + " = :f" + i);
            params.put("f" + i++, entry.getValue());
        }
        return String.join(" and ", conditions);
    }

    /**
     * The parent's field that a join fills: the named one, else the one whose type or element type
     * is the join's.
     */
    private static Field parentField(Class<?> parentType, Relation<?> join) {
        for (Class<?> c = parentType; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                boolean matches = join.field != null ? f.getName().equals(join.field)
                        : f.getType() == join.type || f.getType() == List.class
                        && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == join.type;
                if (matches) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("No field of " + parentType.getSimpleName() + " for " + join.type.getSimpleName());
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Relation<T> copy() {
        try {
            return (Relation<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Node(Relation<?> relation, Meta meta, String alias, Node parent, Field parentField, int index) {

        Object create(ResultSet rs, int first) throws SQLException {
            try {
                Object entity = relation.type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < meta.cols.size(); i++) {
                    Col col = meta.cols.get(i);
                    Object value = col.read(rs, first + i);
                    if (value != null) {
                        col.set(entity, value);
                    }
                }
                for (Relation<?> join : relation.joins) {
                    if (join instanceof ToMany) {
                        Relation.parentField(relation.type, join).set(entity, new ArrayList<>());
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        void attach(Object parentEntity, Object entity) {
            if (relation instanceof ToMany) {
                ((List<Object>) get(parentField, parentEntity)).add(entity);
            } else {
                try {
                    parentField.set(parentEntity, entity);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }

        @Override
        public boolean equals(Object other) {
            return this == other;
        }
    }

    /**
     * The table and columns of an entity class: its non-static fields and its superclasses', less
     * the @Assoc fields. A field redeclared in a subclass is one column, keeping the base's @Id.
     */
    private static final class Meta {
        final String table;
        final List<Col> cols = new ArrayList<>();
        final List<Col> keys = new ArrayList<>();

        Meta(Class<?> type) {
            table = snake(type.getSimpleName());
            Map<String, Col> byName = new LinkedHashMap<>();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Assoc.class)) {
                        continue;
                    }
                    Column column = f.getAnnotation(Column.class);
                    String name = column != null ? column.name() : snake(f.getName());
                    Id id = f.getAnnotation(Id.class);
                    Col col = byName.get(name);
                    if (col == null) {
                        f.setAccessible(true);
                        byName.put(name, new Col(f, name, id == null ? null : id.type()));
                    } else if (col.idType == null && id != null) {
                        col.idType = id.type();
                    }
                }
            }
            cols.addAll(byName.values());
            cols.stream().filter(col -> col.idType != null).forEach(keys::add);
        }

        Col col(String name) {
            return cols.stream().filter(col -> col.name.equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No column " + name + " in " + table));
        }

        Col byField(String fieldName) {
            return cols.stream().filter(col -> col.field.getName().equals(fieldName)).findFirst().orElseGet(() -> col(snake(fieldName)));
        }

        private static String snake(String name) {
            return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        }
    }

    private static final class Col {
        final Field field;
        final String name;
        IdType idType;

        Col(Field field, String name, IdType idType) {
            this.field = field;
            this.name = name;
            this.idType = idType;
        }

        Object get(Object entity) {
            return Relation.get(field, entity);
        }

        void set(Object entity, Object value) {
            try {
                if (value instanceof Number number && field.getType() != value.getClass()) {
                    value = field.getType() == Long.class || field.getType() == long.class ? (Object) number.longValue() : (Object) number.intValue();
                }
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The value as a typed parameter, so that nulls reach the database with their type.
         */
        SqlParameterValue param(Object entity) {
            Class<?> t = field.getType();
            int sqlType = t == byte[].class ? Types.BINARY
                    : t == Integer.class || t == int.class ? Types.INTEGER
                    : t == Long.class || t == long.class ? Types.BIGINT
                    : t == Boolean.class || t == boolean.class ? Types.BOOLEAN
                    : t == LocalDateTime.class || t == Timestamp.class ? Types.TIMESTAMP
                    : Types.VARCHAR;
            return new SqlParameterValue(sqlType, get(entity));
        }

        /**
         * Reads the column; 'infinity' and '-infinity' come as LocalDateTime.MAX and MIN.
         */
        Object read(ResultSet rs, int index) throws SQLException {
            Class<?> t = field.getType();
            if (t == byte[].class) {
                return rs.getBytes(index);
            }
            if (t == Timestamp.class) {
                return rs.getTimestamp(index);
            }
            if (t.isPrimitive()) {
                t = t == int.class ? Integer.class : t == long.class ? Long.class : Boolean.class;
            }
            return rs.getObject(index, t);
        }
    }
}
