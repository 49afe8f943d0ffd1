package com.weldevo.train.platform.http;

class RequestAbortThread extends Thread 
{
	
	final RequestHolder owner;
	
	/**
	 * Constructor 
	 * @param requestHolder The RequestHolder that owns this RequestAbortThread
	 */
	RequestAbortThread( RequestHolder requestHolder )
	{
		this.owner = requestHolder;
	}
	
	/**
  	 * Run method for this thread, which abort the HttpUriRequest
  	 */
	public void run()
	{
  		// Reads owner.request when run starts, so it aborts whatever request the owner holds then.
  		this.owner.request.abort();	
	}
}
