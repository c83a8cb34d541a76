package app.collections;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Stack whose top is head, null when empty. Popped nodes go onto freeList, and push reuses them.
 * push and pop hold the stack's lock, so no thread still reads a node that another has already
 * reused.
 */
public class LockFreeStack<T> {

    private static class StackNode<T> {
    	volatile T value;
    	volatile StackNode<T> next;
    }
    private final static AtomicReferenceFieldUpdater<LockFreeStack,StackNode> headUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeStack.class, StackNode.class, "head");
    private final static AtomicReferenceFieldUpdater<LockFreeStack,StackNode> freeListUpdater = 
    		AtomicReferenceFieldUpdater.newUpdater(LockFreeStack.class, StackNode.class, "freeList");
    // The updaters above look these fields up by name.
    volatile StackNode<T> head;
    volatile StackNode<T> freeList;

    private boolean casHead(StackNode<T> expect, StackNode<T> update) {
        return headUpdater.compareAndSet(this, expect, update);
    }

    private boolean casFreeList(StackNode<T> expect, StackNode<T> update) {
        return freeListUpdater.compareAndSet(this, expect, update);
    }

    public LockFreeStack() {
        head = null;
        freeList=null;
    }

    /**
     * Clears the value, then pushes the node onto freeList, retrying on contention.
     */
    private void recycle(StackNode<T> node) {
        node.value = null;
        do {
            node.next=freeList;
        } while (!casFreeList(node.next, node));
    }

    /**
     * Pops a node from freeList, or allocates one when freeList is empty.
     */
    private StackNode<T> allocateNode(){
        StackNode<T> ret;
        do {
            ret = freeList;
            if (ret == null) {
                return new StackNode<T>();
            }
        } while (!casFreeList(ret, ret.next));
        return ret;
    }

    public synchronized void push(T value) {
        StackNode<T> newNode = allocateNode();
        newNode.value = value;

        // next is re-read each attempt so it always equals the head the CAS expects.
        do {
            newNode.next=head;
        } while(!casHead(newNode.next, newNode));
    }

    /**
     * Returns null when empty, so a pushed null cannot be told apart from an empty stack.
     */
    public synchronized T pop() {
        while(true) {
        	StackNode<T> oldHead=head;
            if (oldHead == null) {
                return null;
            }
            if (casHead(oldHead, oldHead.next)) {
                // Read before recycle, which clears the value.
                T ret = oldHead.value;
                recycle(oldHead);
                return ret;
            }
        }
    }
}
