package org.tordabex.data;

import X3.e_2;
import c0.a_2;

public final class ComposableSingletons$AbstractViewModelKt {
	public static final ComposableSingletons$AbstractViewModelKt INSTANCE = new ComposableSingletons$AbstractViewModelKt();
	/**
	 * One shared composable lambda keyed by a fixed integer, so recompositions reuse the same
	 * instance.
	 */
	private static e_2 lambda_1 = new a_2(-1238618762, false, ComposableSingletons$AbstractViewModelKt$1.INSTANCE);

	public ComposableSingletons$AbstractViewModelKt() {
	}

	public final e_2 getLambda_1$composeApp_release() {
		return lambda_1;
	}
}
