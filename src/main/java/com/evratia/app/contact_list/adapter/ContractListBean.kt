/*
 * Holds one list row: its view type, icon resource, title and untyped payload.
 */
package com.evratia.app.contact_list.adapter

data class ContractListBean(val type: Int, val icon: Int, val title: String, val tag: Any?)
