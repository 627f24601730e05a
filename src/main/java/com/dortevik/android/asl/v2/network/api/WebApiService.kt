/*
 * Empty marker type that bounds the service type parameter of BaseWebApi.
 */
package com.dortevik.android.asl.v2.network.api

interface WebApiService
