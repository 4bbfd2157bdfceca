/*
 * Checks that Resource.create, Resource.factory.create and Resource.success all give a SUCCESS
 * resource whose data is the action passed in and whose message is null.
 */
package app.resource

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResourceTest {

    @Test
    fun navigationEventsAreSuccessfulResourcesCarryingTheirAction() {
        for (resource in listOf(Resource.create("LOGIN"), Resource.factory.create("LOGIN"), Resource.success("LOGIN"))) {
            assertEquals(Status.SUCCESS, resource.status)
            assertEquals("LOGIN", resource.data)
            assertNull(resource.message)
        }
    }
}
