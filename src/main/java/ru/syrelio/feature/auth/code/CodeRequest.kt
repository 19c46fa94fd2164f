/*
 * One SMS code request: the phone the code went to and the seconds until the server allows
 * another. A plain class on purpose: each request is a new instance, told apart by identity, so
 * asking again for the same phone still starts a fresh code step.
 */
package ru.syrelio.feature.auth.code

class CodeRequest(val phone: String, val resendIn: Int)
