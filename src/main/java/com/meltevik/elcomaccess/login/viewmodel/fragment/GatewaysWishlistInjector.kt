/*
 * Resolves a GatewaysWishlist from Koin on each invocation, using the stored qualifier and
 * parameters, in the same way as the database injector.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class GatewaysWishlistInjector(
        private val component:KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : ()-> GatewaysWishlist {
    override fun invoke(): GatewaysWishlist {
        // Scope components resolve from their own scope and other components from the root scope.
        // If no definition is registered there, Koin's get throws.
        return when(component) {
            is KoinScopeComponent     -> component.scope
            else                      -> component.getKoin()
                                                  .scopeRegistry
                                                  .rootScope
        }
                .get<GatewaysWishlist>(GatewaysWishlist::class, qualifier, parameters)
    }
}
