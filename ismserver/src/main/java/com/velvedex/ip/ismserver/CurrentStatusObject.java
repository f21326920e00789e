/*
 * Holds a monitor status value together with the time it was measured; the no-argument form leaves
 * the time at 0 until setTime is called.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class CurrentStatusObject extends StatusObject implements Serializable
{
    /** Time that the current status was measured */
    private long fTime;
    public CurrentStatusObject(int status, long time){ super(status); fTime = time; }
    public CurrentStatusObject(){ super(); }
    public long getTime(){ return fTime; }
    public void setTime(long time){ fTime = time; }
}
