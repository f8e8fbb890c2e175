/*
 * Empty class with only a no-argument constructor.
 */
package huawei.ilearning.service.app.entity;

public class Entity {
  
  public Entity() {
    super();
  }
}
