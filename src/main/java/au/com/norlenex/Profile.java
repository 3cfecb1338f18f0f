package au.com.norlenex;

/**
 * A player profile row: its id, name, chosen character and whether it is the active one.
 */
public class Profile {
	private int id;
	private String name;
	private int character;
	private boolean active;

	/**
	 * Callers pass id 0 for a profile that is not yet stored, and addProfile stores it as a new
	 * row.
	 */
	public Profile(int id, String name, int character, boolean active) {
		this.id = id;
		this.name = name;
		this.character = character;
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCharacter() {
		return character;
	}

	/**
	 * The character is the only field that can change, when the player picks an unlocked
	 * character.
	 */
	public void setCharacter(int character) {
		this.character = character;
	}

	public boolean isActive() {
		return active;
	}
}
