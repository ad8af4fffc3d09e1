/*
 * Declares a public class that has no fields or methods.
 */
package com.syvetor.store.wooozvg.utils;

public class SigningInterceptor
{
}
