/*
 * Generic one-method contract turning a From object into a To.
 */
package org.cyberix.android.iotapi.entity.camera;

/**
 * преобзоздатель сущностей
 */
public interface CameraMapper<From,To>{
  To map (From from);
}
