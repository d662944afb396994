/*
 * A pager adapter whose pages the carousel indicator counts.
 */
package pager

interface PageSource
