/*
 * Contract for a task that can be cancelled, removed and given a shared collection of tasks.
 */
package com.dorbelor.mobile.services;

import java.util.Collection;

public interface CancelableTask 
{
	public void remove();
	public boolean cancel(boolean flag);
	public void addListener(Collection<CancelableTask> tasks);
}
