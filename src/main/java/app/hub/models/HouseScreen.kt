/*
 * Marks the screen a house removal returns to (the house-info activity): the removal action and
 * its result handler receive it and finish it once the house is gone.
 */
package app.hub.models

interface HouseScreen
