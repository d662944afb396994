/*
 * Whatever owns a group of media views and hands itself to a DependencySupplier; the supplier
 * keeps nothing of it and always answers Unit (kind 27).
 */
package media

interface MediaGroupOwner
