/*
 * Keeps one Function2, built once at class load by wrapping the singleton function object in a_2,
 * and hands it out through a getter.
 */
package org.tordabex.data;

import c0.a_2;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$AbstractViewModelKt {
	public static final ComposableSingletons$AbstractViewModelKt INSTANCE = new ComposableSingletons$AbstractViewModelKt();
	/**
	 * Every getter call returns this same instance.
	 */
	private static Function2 lambda_1 = new a_2(-1238618762, false, ComposableSingletons$AbstractViewModelKt$1.INSTANCE);

	public ComposableSingletons$AbstractViewModelKt() {
	}

	public final Function2 getLambda_1$composeApp_release() {
		return lambda_1;
	}
}
