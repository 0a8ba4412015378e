/*
 * Holds the state every task shares: an Android Context, a name, and an AccelerationState that
 * starts at INIT. Extending Observable lets subclasses notify registered observers.
 */
package com.huawei.task;

import android.content.Context;

import java.util.Observable;

public abstract class TaskBase extends Observable
{
    protected Context       context;
    
    protected String        name;
    
    protected AccelerationState state        = AccelerationState.INIT;
    
    public Context getContext()
    {
        return context;
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public AccelerationState getState()
    {
        return state;
    }
    
    public void setState(AccelerationState state)
    {
        // Assigns the state directly, with no locking and no check on which transition is made.
        this.state = state;
    }
}
