package com.welvera.doorphone.koin

import androidx.room.Room
import com.meltevik.elcomaccess.core.db.GatewayDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The database of the gateways the user saved.
 */
val databaseModule = module {
    single { Room.databaseBuilder(androidContext(), GatewayDatabase::class.java, "gateway_database").build() }
}
