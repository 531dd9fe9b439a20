/*
 * Singleton zero-argument function that returns a new Entity on every call.
 */
package app.factory

object EntityFactory : () -> Entity {
    override fun invoke(): Entity = Entity()
}
