/*
 * Event carrying a position, zero by default; data-class equality compares position.
 */
package com.evratia.main.event

data class HomeEvent(val position: Int = 0) {
}
