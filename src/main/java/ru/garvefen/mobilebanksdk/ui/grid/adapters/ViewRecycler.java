/*
 * Pools detached views for reuse, with one last-in-first-out stack per view type.
 */
package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class ViewRecycler {
    private Stack<View>[] stacks;

    @SuppressWarnings("unchecked")
    public ViewRecycler(int maxPools) {
        stacks = (Stack<View>[]) new Stack[maxPools];
        for (int i = 0; i < maxPools; i++) {
            stacks[i] = new Stack<View>();
        }
    }

    /**
     * viewType must be between 0 and maxPools minus one; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void recycle(View scrap, int viewType) {
        stacks[viewType].push(scrap);
    }

    public View obtain(int viewType) {
        try{
            // An empty pool returns null, so the caller has to create a new view.
            return stacks[viewType].pop();
        }catch (EmptyStackException e){
            return null;
        }
    }
}
