/*
 * Resolves a GatewayDatabase from Koin each time the function is invoked, passing the stored
 * qualifier and parameters to the lookup.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import com.meltevik.elcomaccess.core.db.GatewayDatabase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**************************************************************
 *                          Injectors                         *
 *************************************************************/

private class GatewayDatabaseInjector(
        private val component:KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
)
    :()->GatewayDatabase
{
    override fun invoke(): GatewayDatabase {
        // A KoinScopeComponent looks up the database in its own scope. Any other component falls
        // back to Koin's root scope, so only scope components see scoped definitions.
        return when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }
                .get<GatewayDatabase>(GatewayDatabase::class, qualifier, parameters)
    }
}
