package com.elberex.core.data

/**
 * A component of a [ComponentData]: one fact about an item (its id, its title, a flag, ...).
 */
interface Component

/**
 * A list item described by a bag of components, at most one of each class, keyed by that class:
 * `ComponentData { +IdComponent(1); +IsNewComponent }`, then `data[IdComponent::class.java]`.
 * Adding a component replaces the one of its class; adding null does nothing; removing takes out
 * the component of the given one's class.
 */
class ComponentData(init: ComponentData.() -> Unit = {}) {

    private val components = LinkedHashMap<Class<*>, Component>()

    /**
     * The components by class.
     */
    val data: Map<Class<*>, Component>
        get() = components

    init {
        init()
    }

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Component> get(cls: Class<T>): T? = components[cls] as T?

    operator fun Component?.unaryPlus() {
        plusAssign(this)
    }

    operator fun plusAssign(component: Component?) {
        if (component != null) {
            components[component.javaClass] = component
        }
    }

    operator fun minusAssign(component: Component) {
        components.remove(component.javaClass)
    }

    operator fun contains(component: Component): Boolean = components.containsKey(component.javaClass)

    override fun toString(): String = "ComponentData${components.values}"
}
