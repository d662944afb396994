/*
 * Whatever checks the connection and hands itself to a DependencyFactory; the factory keeps
 * nothing of it and always takes kind 8.
 */
package app.network

interface ConnectionChecker
