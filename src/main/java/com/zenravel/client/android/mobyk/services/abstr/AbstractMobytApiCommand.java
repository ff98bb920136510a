/*
 * Runs an action as an API request. execute builds a request task of the subclass's class by
 * reflection and hands it to sendRequest; the task then reports back through receiveResult or
 * receiveError. Each outcome first calls the subclass hook, then releases the task and the
 * command's activity and action.
 */
package com.zenravel.client.android.mobyk.services.abstr;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AbstractMobytApiCommand extends AbstractActionCommand implements RequestTaskDelegate{

	MobyApiRequestTask manager;
	
	public AbstractMobytApiCommand() {
		super();
	}

	@Override
	public void execute() {
		// A pending task is detached before it is cancelled, so it cannot call back into this
		// command.
		if(manager != null){
			manager.delegate = null;
			manager.cancel(true);
			manager = null;
		}

		try {
			// The class must have a public constructor taking a Context. The activity stored by
			// prepareToExecute is passed to it, so prepareToExecute must run first. Any reflection
			// failure is reported through dealError.
			Constructor<?> c = getManagerClass().getConstructor(Context.class);
			manager = (MobyApiRequestTask)c.newInstance(root);
			manager.delegate = this;
			sendRequest(manager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			dealError();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			dealError();
		} catch (InstantiationException e) {
			e.printStackTrace();
			dealError();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			dealError();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			dealError();
		}
	}

	@Override
	public void receiveResult(String methodName, Object result) {
		// dealSuccess runs before executionComplete clears root and action, so it can still use
		// them.
		dealSuccess(result);
		manager.delegate = null;
		manager = null;
		executionComplete();
	}

	@Override
	public void receiveError(String methodName, RequestTask.RequestTaskErrorType errorType) {
		dealError();
		manager.delegate = null;
		manager = null;
		executionComplete();
	}

	public abstract Class<?> getManagerClass();
	
	public abstract void sendRequest(MobyApiRequestTask manager);
	
	public abstract void dealSuccess(Object result);
	
	public abstract void dealError();
	
	
}
