/*
 * Supplies empty onStart, onFailure and onFinish so subclasses implement only onSuccess.
 */
package com.dh.library.net;

public abstract class SimpleApiCallback<T> implements ApiCallback<T> {
	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(int errorCode, String msg) {
	}

	@Override
	public void onFinish() {
	}
}
