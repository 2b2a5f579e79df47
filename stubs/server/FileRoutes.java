// Part of the stand-in for the app's backend (stubs/server): static pages and uploaded images.
package server;

/** GET /files/{name}: the pages and avatars kept in the Store. */
final class FileRoutes {

    private final Store store;

    FileRoutes(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.route("GET", "/files/{name}", this::file);
    }

    private Response file(Request request) {
        Store.StoredFile file = store.file(request.path("name"));
        if (file == null) {
            return Response.message(404, "Not found");
        }
        return Response.bytes(200, file.contentType(), file.bytes());
    }
}
