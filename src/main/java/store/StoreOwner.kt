/*
 * What the app's cache store holders are registered as.
 */
package store

interface StoreOwner
