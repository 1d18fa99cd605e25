/*
 * Gives every SingletonHolder the same TaskExecutor, taken from a static memoizing supplier that
 * is built once when the class loads. The constructor rejects a null executor.
 */
package app.callbacks;

import concurrent.TaskExecutor;

import java.io.Serializable;

import suppliers.Memoizer;
import suppliers.SerializableMemoizer;
import suppliers.Supplier;

import common.Preconditions;
import util.Loader;

public final class SingletonHolder implements Loader {
	public final TaskExecutor instance;

	public SingletonHolder() {
		TaskExecutor value = SHARED_PROVIDER.get();
		Preconditions.checkNotNull(value);
		instance = value;
	}

	public static final Supplier<TaskExecutor> SHARED_PROVIDER;
	// Wraps the executor supplier so every holder shares one instance.
	static {
		ExecutorSupplier provider = new ExecutorSupplier();
		Supplier supplier;
		// A Serializable provider gets the serializable memoizer. Otherwise the plain Memoizer
		// wraps it through its delegate field.
		if ((Object) provider instanceof Serializable) {
			supplier = new SerializableMemoizer(provider);
		} else {
			Memoizer memoizer = new Memoizer();
			supplier = memoizer;
			memoizer.delegate = provider;
		}
		SHARED_PROVIDER = supplier;
	}
}
