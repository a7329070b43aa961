/*
 * Doubly linked list of immutable key-value nodes, searched by linear scan, that can lose entries
 * while it is being iterated. Every iterator returned by iterator() is recorded in a weak map.
 * remove() first tells each recorded iterator which node is leaving, so the iterator can move its
 * cursor or end marker off that node, and only then unlinks it. mHead, mTail and mSize are shared
 * by all these paths and must stay in step. Equality, hashing and toString walk the entries
 * through iterator(), so they register iterators too.
 */
package app.collection;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V>
implements Iterable<Map.Entry<K, V>> {
    /**
     * Weak keys let an iterator drop out once it is garbage-collected, so remove() notifies only
     * iterators that are still alive.
     */
    public final WeakHashMap<RemoveCallback<K, V>, Boolean> iterators = new WeakHashMap();
    public Node<K, V> mHead;
    public int mSize = 0;
    public Node<K, V> mTail;

    public SafeIterableMap() {
    }

    /**
     * Walks from mHead comparing keys with equals and returns the first match. It returns null for
     * an empty list, an absent key or a null argument, and its cost grows with the list length.
     */
    public Node<K, V> ceil(K k) {
        Node node = this.mHead;
        while (node != null) {
            if (node.mKey.equals(k)) {
                return node;
            }
            node = node.mNext;
        }
        return null;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap)object;
        // Maps of different length are rejected cheaply, before the pairwise walk.
        if (this.mSize != map.mSize) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        Iterator iterator2 = map.iterator();
        while (iterator.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            Object entry2 = iterator2.next();
            // Entries are compared in list order through Node.equals, so the same pairs in another
            // order are not equal; for example, [a=1, b=2] against [b=2, a=1] fails at the first
            // pair.
            if (entry == null && entry2 != null || entry != null && !entry.equals(entry2)) {
                return false;
            }
        }
        return iterator.hasNext() == false && iterator2.hasNext() == false;
    }

    @Override
    public final int hashCode() {
        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            // A sum does not depend on order, so maps that are equal always hash alike.
            n += iterator.next().hashCode();
        }
        return n;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator ascendingIterator = new AscendingIterator<K, V>(this.mHead, this.mTail);
        // Registering the iterator is what lets remove() reach it later.
        this.iterators.put(ascendingIterator, false);
        return ascendingIterator;
    }

    /**
     * Returns the removed value. When the key is absent it returns null and leaves the size and
     * links untouched.
     */
    public V remove(K object) {
        Node<K, V> node = this.ceil(object);
        if (node == null) {
            return null;
        }
        --this.mSize;
        // let live iterators step past the node before it is unlinked
        if (!this.iterators.isEmpty()) {
            Iterator<RemoveCallback<K, V>> iterator = this.iterators.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().onNodeRemoved(node);
            }
        }
        // Unlinking patches a neighbour, or mHead or mTail at either end; removing the only node
        // leaves both null.
        if (node.mPrevious != null) {
            node.mPrevious.mNext = node.mNext;
        } else {
            this.mHead = node.mNext;
        }
        if (node.mNext != null) {
            node.mNext.mPrevious = node.mPrevious;
        } else {
            this.mTail = node.mPrevious;
        }
        // The node is detached so it no longer points into the list.
        node.mNext = null;
        node.mPrevious = null;
        return node.mValue;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(iterator.next().toString());
            if (!iterator.hasNext()) continue;
            stringBuilder.append(", ");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Cursor over the nodes from a start node to an expected end node, with the direction supplied
     * by subclasses through forward and backward. It reacts to removals so it never lands on an
     * unlinked node.
     */
    public abstract static class LinkedIterator<K, V>
    implements Iterator<Map.Entry<K, V>>,
    RemoveCallback<K, V> {
        public Node<K, V> mExpectedEnd;
        public Node<K, V> mNext;

        public LinkedIterator(Node<K, V> node, Node<K, V> node2) {
            this.mExpectedEnd = node2;
            this.mNext = node;
        }

        public abstract Node<K, V> backward(Node<K, V> node);

        public abstract Node<K, V> forward(Node<K, V> node);

        @Override
        public final boolean hasNext() {
            return this.mNext != null;
        }

        @Override
        public final Map.Entry<K, V> next() {
            Node<K, V> node = this.mNext;
            Node<K, V> end = this.mExpectedEnd;
            // Returns the current node and advances, unless that node was the end marker, in which
            // case iteration stops. An empty map gives a null start, so hasNext is false at once.
            this.mNext = node != end && end != null ? this.forward(node) : null;
            return node;
        }

        @Override
        public final void onNodeRemoved(Node<K, V> object) {
            Object object2;
            // When the only node left to visit is removed, the iterator simply finishes.
            if (this.mExpectedEnd == object && object == this.mNext) {
                this.mNext = null;
                this.mExpectedEnd = null;
            }
            // A removed end marker is replaced by its predecessor in this direction, so the walk
            // still stops at the last surviving node.
            if ((object2 = this.mExpectedEnd) == object) {
                this.mExpectedEnd = this.backward((Node<K, V>)object2);
            }
            // A removed next node is skipped by stepping forward from it while its links are still
            // intact. Example: over A, B, C with mNext B and end C, removing B makes mNext C.
            if (this.mNext == object) {
                object = this.mNext;
                object2 = this.mExpectedEnd;
                object = object != object2 && object2 != null ? this.forward(object) : null;
                this.mNext = object;
            }
        }
    }

    /**
     * Walks from tail toward head by swapping the roles of the two links.
     */
    public static final class DescendingIterator<K, V>
    extends LinkedIterator<K, V> {
        public DescendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> backward(Node<K, V> node) {
            return node.mNext;
        }

        @Override
        public final Node<K, V> forward(Node<K, V> node) {
            return node.mPrevious;
        }
    }

    /**
     * Walks from head to tail; this is the type that iterator() returns.
     */
    public static final class AscendingIterator<K, V>
    extends LinkedIterator<K, V> {
        public AscendingIterator(Node<K, V> node, Node<K, V> node2) {
            super(node, node2);
        }

        @Override
        public final Node<K, V> backward(Node<K, V> node) {
            return node.mPrevious;
        }

        @Override
        public final Node<K, V> forward(Node<K, V> node) {
            return node.mNext;
        }
    }

    /**
     * Iterator that keeps only the current node and reads its successor live. When current is
     * removed, it steps back to the predecessor, or back to before-start if current was the head,
     * so the next call to next() resumes at the node that followed it. Example: over A, B, C with
     * current B, removing B sets current to A, and next() then returns C.
     */
    public final class IteratorWithRemoval
    implements Iterator<Map.Entry<K, V>>,
    RemoveCallback<K, V> {
        public boolean beforeStart = true;
        public Node<K, V> current;

        @Override
        public final boolean hasNext() {
            boolean bl = this.beforeStart;
            boolean bl2 = true;
            if (bl) {
                if (SafeIterableMap.this.mHead == null) {
                    bl2 = false;
                }
                return bl2;
            }
            Node<K, V> node = this.current;
            bl2 = node != null && node.mNext != null && bl2;
            return bl2;
        }

        @Override
        public final Map.Entry<K, V> next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = SafeIterableMap.this.mHead;
            } else {
                Node<K, V> node = this.current;
                this.current = node != null ? node.mNext : null;
            }
            return this.current;
        }

        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            if (node == this.current) {
                this.current = this.current.mPrevious;
                boolean bl = this.current == null;
                this.beforeStart = bl;
            }
        }
    }

    public interface RemoveCallback<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Immutable entry: the key and value are final and setValue throws. Keys and values are
     * dereferenced in equals and hashCode, so they must be non-null there.
     */
    public static final class Node<K, V>
    implements Map.Entry<K, V> {
        public final K mKey;
        public Node<K, V> mNext;
        public Node<K, V> mPrevious;
        public final V mValue;

        public Node(K k, V v) {
            this.mKey = k;
            this.mValue = v;
        }

        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof Node)) {
                return false;
            }
            Node node = (Node)object;
            // Only another Node can match; a different Map.Entry type holding the same key and
            // value does not.
            if (this.mKey.equals(node.mKey)) {
                if (this.mValue.equals(node.mValue)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final K getKey() {
            return this.mKey;
        }

        @Override
        public final V getValue() {
            return this.mValue;
        }

        @Override
        public final int hashCode() {
            // XOR of the key and value hashes, which is the Map.Entry hash rule.
            return this.mKey.hashCode() ^ this.mValue.hashCode();
        }

        @Override
        public final V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            // Renders as key=value, for example a=1; the map's toString joins these as [a=1, b=2].
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.mKey);
            stringBuilder.append("=");
            stringBuilder.append(this.mValue);
            return stringBuilder.toString();
        }
    }
}
