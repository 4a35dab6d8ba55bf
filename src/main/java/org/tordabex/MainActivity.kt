/*
 * Sets up the activity: it opens the user database, styles the system bars according to SDK level,
 * and sets Compose content that nests two full-size boxes around App. The content lambda also
 * deletes a leftover APK and provides an image loader factory whose network fetcher gets its
 * client through getOkHttpClient. The database handle is created once in onCreate and captured by
 * the content lambda, so every pass calls App with the same object. The content goes into an
 * existing t0_2 view under android.R.id.content if one is found, and into a new one otherwise.
 */
package org.tordabex

import F0.t0_2

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.FillElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.room.H_2

import b.G_2

import C0.V_2

import E0.j
import E0.p_2

import F0.J0_2

import L4.k_2

import U.D0_2
import U.n_2
import U.o_2
import U.s_2

import g0.q_2

import j2.C_2
import j2.m_2

import java.io.File

import n0.k0_2

import org.tordabex.JVMNetwork.getOkHttpClient
import org.tordabex.data.getUserDatabaseAndroid

import y.C0_2

class MainActivity : b.i_2() {
	public override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		// This is obtained from the application context, not the activity, before any UI setup.
		val userDatabaseAndroid: H_2.a_2 = getUserDatabaseAndroid(applicationContext)

		// Edge-to-edge system bar styles
		val detectDarkMode: G_2 = G_2.j
		val statusBarStyle = b.H_2(0, 0, 0, detectDarkMode)
		val navigationBarStyle = b.H_2(b.o_2.a, b.o_2.b, 0, detectDarkMode)
		val decorView: View = window.decorView
		val resources: Resources = decorView.resources
		// Each style's d function is called with the decor view's resources to yield a Boolean,
		// which is passed to j0 alongside the styles.
		val statusBarIsDark = statusBarStyle.d.invoke(resources) as Boolean
		val navigationBarIsDark = navigationBarStyle.d.invoke(decorView.resources) as Boolean
		val sdkInt = Build.VERSION.SDK_INT
		// The branches run from the newest SDK level down, so the first match picks the
		// implementation, and devices below O get b.p_2().
		val edgeToEdge: Z3.a_2 = when {
			sdkInt >= Build.VERSION_CODES.R -> b.t_2()
			sdkInt >= Build.VERSION_CODES.Q -> b.s_2()
			sdkInt >= Build.VERSION_CODES.P -> b.r_2()
			sdkInt >= Build.VERSION_CODES.O -> b.q_2()
			else -> b.p_2()
		}
		edgeToEdge.j0(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark)
		edgeToEdge.u(window)

		val setContent = c0.a_2(-791073724, true,
			{ composer: o_2, changed: Int ->
				if ((changed and 3) == 2 && (composer as s_2).z()) {
					composer.O()
				} else {
					val composerImpl = composer as s_2
					// Delete a leftover chatique.apk from the downloads folder
					val externalFilesDir: File? = (composerImpl.l(AndroidCompositionLocals_androidKt.b) as Context)
						.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
					// This is the app's own external Downloads folder from getExternalFilesDir,
					// not the shared public one.
					val absolutePath: String = externalFilesDir!!.absolutePath
					val file = File(absolutePath, "chatique.apk")
					// The check runs on every pass through this branch, not only the first, and a
					// missing file is simply skipped.
					if (file.exists()) {
						file.delete()
					}
					composerImpl.U(-1475267844)
					var imageLoaderFactory = composerImpl.J()
					// The factory is built only when J returns n_2.a and is then handed to e0;
					// k2.t_2.b receives it cast to (Context) -> m_2.
					if (imageLoaderFactory == n_2.a) {
						imageLoaderFactory = { context: Context -> createImageLoader(context) }
						composerImpl.e0(imageLoaderFactory)
					}
					composerImpl.r(false)
					k2.t_2.b(imageLoaderFactory as (Context) -> m_2, composerImpl, 6)
					val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.c
					val backgroundModifier: g0.o_2 =
						androidx.compose.foundation.a_2.a(fillMaxSize, k0_2.d(241, 245, 249, 255), k0_2.a)
					val topStart: g0.g_2 = g0.b_2.b
					// Outer box with the background colour
					val outerPolicy: V_2 = y.m_2.e(topStart, false)
					val outerKeyHash = composerImpl.P
					val outerLocalMap: D0_2 = composerImpl.n()
					val outerModifier: g0.o_2 = q_2.d(composerImpl, backgroundModifier)
					val nodeFactory: p_2 = j.b
					if (composerImpl.a_4 == null) {
						U.e_2.x()
					}
					composerImpl.Y()
					if (composerImpl.O) {
						composerImpl.m(nodeFactory)
					} else {
						composerImpl.h0()
					}
					val setMeasurePolicy: E0.i_2 = j.e
					U.e_2.F(composerImpl, setMeasurePolicy, outerPolicy)
					val setLocalMap: E0.i_2 = j.d
					U.e_2.F(composerImpl, setLocalMap, outerLocalMap)
					val setCompoundKeyHash: E0.i_2 = j.f
					if (composerImpl.O || composerImpl.J() != outerKeyHash) {
						unnamed.c_2.s(outerKeyHash, composerImpl, outerKeyHash, setCompoundKeyHash)
					}
					val setModifier: E0.i_2 = j.c
					U.e_2.F(composerImpl, setModifier, outerModifier)
					// Inner box hosting the app content
					val innerBoxModifier: g0.o_2 = q_2.b(fillMaxSize, J0_2.a, C0_2())
					val innerPolicy: V_2 = y.m_2.e(topStart, false)
					val innerKeyHash = composerImpl.P
					val innerLocalMap: D0_2 = composerImpl.n()
					val innerModifier: g0.o_2 = q_2.d(composerImpl, innerBoxModifier)
					composerImpl.Y()
					if (composerImpl.O) {
						composerImpl.m(nodeFactory)
					} else {
						composerImpl.h0()
					}
					U.e_2.F(composerImpl, setMeasurePolicy, innerPolicy)
					U.e_2.F(composerImpl, setLocalMap, innerLocalMap)
					if (composerImpl.O || composerImpl.J() != innerKeyHash) {
						unnamed.c_2.s(innerKeyHash, composerImpl, innerKeyHash, setCompoundKeyHash)
					}
					U.e_2.F(composerImpl, setModifier, innerModifier)
					App(userDatabaseAndroid, composerImpl, 0)
					// There is one r(true) for each of the two Y() calls, closing the inner box
					// first and then the outer.
					composerImpl.r(true)
					composerImpl.r(true)
				}
			})

		val existingComposeView =
			window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? t0_2
		if (existingComposeView != null) {
			existingComposeView.setParentCompositionContext(null)
			existingComposeView.setContent(setContent)
		} else {
			val composeView = t0_2(this)
			composeView.setParentCompositionContext(null)
			composeView.setContent(setContent)
			// Each of the three lookups on decorView registers this activity only when it returns
			// null, so values that are already set are kept.
			if (t2.h_2.U(decorView) == null) {
				t2.h_2.n0(decorView, this)
			}
			if (K3.s_2.C(decorView) == null) {
				K3.s_2.d0(decorView, this)
			}
			if (Z3.a_2.C(decorView) == null) {
				Z3.a_2.h0(decorView, this)
			}
			// The new view is installed with the layout params in c.d_2.a.
			setContentView(composeView, c.d_2.a)
		}
	}

	// Image loader whose network fetcher uses getOkHttpClient()
	private fun createImageLoader(context: Context): m_2 {
		val builder = j2.l_2(context)
		val components = j2.c_2.a_2()
		// The provider is a lambda rather than a client, so getOkHttpClient is called only when
		// the provider is invoked, not while the loader is being built.
		val okHttpClientProvider: () -> k_2 = { provideOkHttpClient() }
		components.a(t2.l_2.a_2(D4.d_2(okHttpClientProvider, 18)), C_2::class)
		builder.f = components.c()
		return builder.a()
	}

	private fun provideOkHttpClient(): k_2 {
		// Every call delegates to getOkHttpClient again; whether the same client comes back
		// depends on that function.
		return getOkHttpClient()
	}
}
