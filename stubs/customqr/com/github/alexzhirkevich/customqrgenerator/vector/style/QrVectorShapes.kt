/*
 * Stand-in for custom-qr-generator's shapes (not served by a registry): the shapes of the dark
 * modules, the finder balls and their frames. Each default shape fills its module square.
 */
package com.github.alexzhirkevich.customqrgenerator.vector.style

class QrVectorPixelShape

class QrVectorBallShape

class QrVectorFrameShape

class QrVectorShapes(val darkPixel: QrVectorPixelShape, val ball: QrVectorBallShape, val frame: QrVectorFrameShape)
