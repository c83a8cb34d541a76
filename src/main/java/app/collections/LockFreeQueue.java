package app.collections;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Linked queue with a sentinel: a points at a node whose value is already taken or was never set,
 * and the oldest element is in a.b. Nodes removed by poll go onto the free list c, and offer
 * reuses them. offer and poll hold the queue's lock, so no thread still reads a node that another
 * has already reused.
 */
public class LockFreeQueue<E> {
    // The updaters below look these fields up by name: a is the head, b the tail, c the free list.
    private volatile QueueNode<E> a;
    private volatile QueueNode<E> b;
    volatile QueueNode<E> c;
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> tailUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "b");
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> headUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "a");
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> freeListUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "c");

    private boolean casHead(QueueNode<E> expect, QueueNode<E> update) {
        return headUpdater.compareAndSet(this, expect, update);
    }

    private boolean casFreeList(QueueNode<E> expect, QueueNode<E> update) {
        return freeListUpdater.compareAndSet(this, expect, update);
    }

    private boolean casTail(QueueNode<E> expect, QueueNode<E> update) {
        return tailUpdater.compareAndSet(this, expect, update);
    }

    /**
     * One empty sentinel is both head and tail, so offer and poll never read a null head or tail.
     */
    public LockFreeQueue() {
        a = new QueueNode<E>();
        b = a;
        c=null;
    }

    /**
     * Clears the value so free nodes hold no elements, then pushes the node onto c, retrying until
     * the push wins.
     */
    private void recycle(QueueNode<E> node) {
        node.a = null;
        do {
            node.b=this.c;
        } while (!casFreeList(node.b, node));
    }

    /**
     * Pops a node from c, or allocates one when c is empty.
     */
    private QueueNode<E> allocateNode(){
        QueueNode<E> ret;
        do {
            ret = this.c;
            if (ret == null) {
                return new QueueNode<E>();
            }
        } while (!casFreeList(ret, ret.b));
        return ret;
    }

    private static class QueueNode<E> {
    	// looked up by name: a is the value, b the next node
    	volatile E a;
    	volatile QueueNode<E> b;
        private static final AtomicReferenceFieldUpdater<QueueNode,QueueNode> nextUpdater = 
        		AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, QueueNode.class, "b");

        boolean casNext(QueueNode<E> expect, QueueNode<E> update) {
            return nextUpdater.compareAndSet(this, expect, update);
        }
    }

    public synchronized void offer(E value) {
        QueueNode<E> newNode = allocateNode();
        newNode.a = value;
        // A reused node still carries its free-list link, which must be null before it becomes the
        // last node.
        newNode.b=null;

        while(true) {
            QueueNode<E> last = this.b;
            QueueNode<E> next = last.b;
            // Re-reading b confirms last and next came from the same tail; otherwise retry.
            if (last == this.b) {
                if (next == null) {
                    // Links only if last is still final; if the tail CAS then fails, another
                    // thread has already advanced it.
                    if (last.casNext(next, newNode)) {
                        casTail(last, newNode);
                        return;
                    }
                } else {
                    // The tail lags behind the real end, so it is advanced before retrying.
                    casTail(last, next);
                }
            }
        }
    }

    /**
     * A null value is never returned as an element: poll passes over it, and null means empty.
     */
    public synchronized E poll() {

        while(true) {
        	QueueNode<E> first = this.a;
        	QueueNode<E> last = this.b;
        	QueueNode<E> next = first.b;
            if (first == this.a) {
                // Head never moves past tail: an equal pair is either empty or has a lagging tail,
                // which is advanced first.
                if (first == last) {
                    if (next == null) {
                        return null;
                    }
                    casTail(last, next);
                } else {
                    // next becomes the new sentinel; its value is cleared so it is not kept
                    // reachable.
                    if (casHead(first, next)) {

                        recycle(first);
                        E val = next.a;
                        if (val != null) {
                            next.a = null;
                            return val;
                        }
                        // a null value was offered
                        // so ignore
                    }
                }
            }
        }
    }
}
