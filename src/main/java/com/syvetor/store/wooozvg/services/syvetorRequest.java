/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.syvetor.store.wooozvg.services;

public class syvetorRequest {
}
