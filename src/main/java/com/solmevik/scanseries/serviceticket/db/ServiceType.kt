package com.solmevik.scanseries.serviceticket.db

import com.solmevik.scanseries.db.BRDataTable

/**
 * Base of the service catalogue and ticket item rows, so the ticket pages can hand any of them to
 * one listener.
 */
open class ServiceType : BRDataTable()
