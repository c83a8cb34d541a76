package app.collections;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Linked queue with a sentinel: head points at a node whose value is already taken or was never
 * set, and the oldest element is in head.next. Nodes removed by poll go onto freeList, and offer
 * reuses them. offer and poll hold the queue's lock, so no thread still reads a node that another
 * has already reused.
 */
public class LockFreeQueue<E> {
    // The updaters below look these fields up by name.
    private volatile QueueNode<E> head;
    private volatile QueueNode<E> tail;
    volatile QueueNode<E> freeList;
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> tailUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "tail");
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> headUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "head");
    private final static AtomicReferenceFieldUpdater<LockFreeQueue,QueueNode> freeListUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, QueueNode.class, "freeList");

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
        head = new QueueNode<E>();
        tail = head;
        freeList=null;
    }

    /**
     * Clears the value so free nodes hold no elements, then pushes the node onto freeList, retrying
     * until the push wins.
     */
    private void recycle(QueueNode<E> node) {
        node.value = null;
        do {
            node.next=this.freeList;
        } while (!casFreeList(node.next, node));
    }

    /**
     * Pops a node from freeList, or allocates one when freeList is empty.
     */
    private QueueNode<E> allocateNode(){
        QueueNode<E> ret;
        do {
            ret = this.freeList;
            if (ret == null) {
                return new QueueNode<E>();
            }
        } while (!casFreeList(ret, ret.next));
        return ret;
    }

    private static class QueueNode<E> {
    	// next is looked up by name
    	volatile E value;
    	volatile QueueNode<E> next;
        private static final AtomicReferenceFieldUpdater<QueueNode,QueueNode> nextUpdater = 
        		AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, QueueNode.class, "next");

        boolean casNext(QueueNode<E> expect, QueueNode<E> update) {
            return nextUpdater.compareAndSet(this, expect, update);
        }
    }

    public synchronized void offer(E value) {
        QueueNode<E> newNode = allocateNode();
        newNode.value = value;
        // A reused node still carries its free-list link, which must be null before it becomes the
        // last node.
        newNode.next=null;

        while(true) {
            QueueNode<E> last = this.tail;
            QueueNode<E> next = last.next;
            // Re-reading tail confirms last and next came from the same tail; otherwise retry.
            if (last == this.tail) {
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
        	QueueNode<E> first = this.head;
        	QueueNode<E> last = this.tail;
        	QueueNode<E> next = first.next;
            if (first == this.head) {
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
                        E val = next.value;
                        if (val != null) {
                            next.value = null;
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
