// Part of the stand-in for the app's backend (stubs/server): what the attendee pages keep.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The attendees' extra data (tags, region, résumé, custom fields) and what users do to each other:
 * follows, connections (pending until the other side asks back), recruiter ratings and notes, and
 * messages. Seeds a few more users into the Store. Every method is synchronized on this store.
 */
public final class AttendeeStore {

    /** A message from one user to another. */
    public record Message(String fromId, String toId, String text, long time) {
    }

    private final Store store;
    private final Map<String, List<String>> tags = new HashMap<>();
    private final Map<String, String> regions = new HashMap<>();
    private final Map<String, String> resumes = new HashMap<>();
    private final Map<String, Map<String, String>> customFields = new HashMap<>();
    private final Set<String> follows = new HashSet<>();          // "from>to"
    private final Set<String> connectRequests = new HashSet<>();  // "from>to"
    private final Map<String, int[]> rankings = new HashMap<>();  // "recruiter>student" -> {index}
    private final Map<String, String> notes = new HashMap<>();    // "recruiter>student" -> text
    private final List<Message> messages = new ArrayList<>();

    AttendeeStore(Store store) {
        this.store = store;
        tag(store.userByEmail("ada@ixrodex.example"), "Engineering", "Research");
        regions.put(store.userByEmail("ada@ixrodex.example").userId, "EMEA");
        tag(store.userByEmail("bob@ixrodex.example"), "Sales");
        tag(store.userByEmail("sam@corp.ixrodex.example"), "Design");
        String[][] seed = {
                {"Grace", "Hopper", "Acme", "Admiral", "Engineering"},
                {"Alan", "Turing", "Globex", "Researcher", "Research"},
                {"Edsger", "Dijkstra", "Globex", "Professor", "Engineering"},
                {"Barbara", "Liskov", "Acme", "Professor", "Research"},
                {"Donald", "Knuth", "Initech", "Author", "Design"},
                {"Katherine", "Johnson", "Acme", "Mathematician", "Research"},
                {"Linus", "Torvalds", "Initech", "Engineer", "Engineering"},
                {"Margaret", "Hamilton", "Globex", "Director", "Engineering"},
                {"Niklaus", "Wirth", "Initech", "Designer", "Design"},
                {"Radia", "Perlman", "Acme", "Engineer", "Sales"},
                {"Tim", "Berners-Lee", "Globex", "Director", "Sales"},
                {"Frances", "Allen", "IxroDex", "Student", "Research"},
        };
        for (String[] row : seed) {
            User user = new User();
            user.firstName = row[0];
            user.lastName = row[1];
            user.company = row[2];
            user.title = row[3];
            user.useremail = (row[0] + "." + row[1]).toLowerCase().replace("-", "") + "@" + row[2].toLowerCase() + ".example";
            user.email = user.useremail;
            user.allowEmail = true;
            user.isStudent = row[3].equals("Student");
            user.bio = "About " + row[0] + ".";
            store.addUser(user);
            tag(user, row[4]);
        }
        User frances = store.userByEmail("frances.allen@ixrodex.example");
        frances.isLinkedInShown = true;
        frances.linkedInURL = "https://www.linkedin.com/in/frances-allen-example";
        resumes.put(frances.userId, "files/resume-" + frances.userId + ".pdf");
        store.putPage("resume-" + frances.userId + ".pdf", "Résumé of Frances Allen");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("School", "IxroDex University");
        fields.put("Graduation", "2027");
        customFields.put(frances.userId, fields);
    }

    private void tag(User user, String... names) {
        tags.put(user.userId, List.of(names));
    }

    public synchronized List<String> tags(User user) {
        return tags.getOrDefault(user.userId, List.of());
    }

    public synchronized String region(User user) {
        return regions.getOrDefault(user.userId, "");
    }

    public synchronized String resume(User user) {
        return resumes.getOrDefault(user.userId, "");
    }

    public synchronized Map<String, String> customFields(User user) {
        return new LinkedHashMap<>(customFields.getOrDefault(user.userId, Map.of()));
    }

    private static String key(User from, User to) {
        return from.userId + ">" + to.userId;
    }

    public synchronized boolean follows(User from, User to) {
        return follows.contains(key(from, to));
    }

    public synchronized void setFollow(User from, User to, boolean follow) {
        if (follow) follows.add(key(from, to)); else follows.remove(key(from, to));
    }

    /** How many users follow this one. */
    public synchronized int followers(User user) {
        return (int) follows.stream().filter(k -> k.endsWith(">" + user.userId)).count();
    }

    /** Both have asked to connect. */
    public synchronized boolean connected(User a, User b) {
        return connectRequests.contains(key(a, b)) && connectRequests.contains(key(b, a));
    }

    /** [from] has asked, [to] not yet. */
    public synchronized boolean pending(User from, User to) {
        return connectRequests.contains(key(from, to)) && !connectRequests.contains(key(to, from));
    }

    /** Asks to connect (or accepts the other's request); disconnects when already connected. */
    public synchronized void toggleConnection(User from, User to) {
        if (connected(from, to)) {
            connectRequests.remove(key(from, to));
            connectRequests.remove(key(to, from));
        } else {
            connectRequests.add(key(from, to));
        }
    }

    public synchronized int ranking(User recruiter, User student) {
        int[] index = rankings.get(key(recruiter, student));
        return index == null ? 0 : index[0];
    }

    public synchronized String notes(User recruiter, User student) {
        return notes.getOrDefault(key(recruiter, student), "");
    }

    public synchronized void rate(User recruiter, User student, int index, String text) {
        rankings.put(key(recruiter, student), new int[]{index});
        notes.put(key(recruiter, student), text);
    }

    public synchronized Message send(User from, User to, String text) {
        Message message = new Message(from.userId, to.userId, text, System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** The messages between the two, oldest first. */
    public synchronized List<Message> conversation(User a, User b) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if ((m.fromId().equals(a.userId) && m.toId().equals(b.userId))
                    || (m.fromId().equals(b.userId) && m.toId().equals(a.userId))) {
                list.add(m);
            }
        }
        return list;
    }
}
