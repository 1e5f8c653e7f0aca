/*
 * Mutable data record pairing an app name and app id with an integer order.
 */
package com.solmevik.scanseries.scanhistory

data class BRApp ( var name : String, var appid: String, var order: Int)
