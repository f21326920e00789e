/*
 * A blocking queue of unique request strings: putRequest appends, and getRequest waits until the
 * queue is non-empty and then removes the oldest entry. The static fPDFrequency, reloaded by each
 * constructor, sets the wake rule: 0 means waiters are notified on every put, otherwise only when
 * addToFront is set, with waits timing out after that many seconds.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

public final class DistQueue implements Serializable
{
	final ArrayList fQueue;
	private static int fPDFrequency;
	
	
	public DistQueue()
	{
		fQueue 		 = new ArrayList();
		fPDFrequency = Monitor.GetPDFrequency();
	}
	
	public final void putRequest( String request, boolean addToFront )
	{
		synchronized( fQueue )
		{
			if( false == fQueue.contains( request ))
				fQueue.add( request );
			if( 0 == fPDFrequency || true == addToFront )
				fQueue.notify();
		}
	}
	
	public final String getRequest()
	{
		Object dependent = null;
		
		synchronized( fQueue )
		{
			// The wait repeats after a timeout, a notify or a logged interrupt until an entry
			// exists.
			while( true == fQueue.isEmpty() )
			{
				try
				{
					if( 0 == fPDFrequency )
						fQueue.wait();
					else
						fQueue.wait( fPDFrequency * 1000 );
				}
				catch( InterruptedException e )
				{
					UtilityErrorlog.Add( "Problem occurred while waiting for a request", 3 );
				}
			}
			
			dependent = fQueue.get(0);
			fQueue.remove( 0 );
		}
		return((String) dependent );
	}
}
