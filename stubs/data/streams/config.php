{
  "categories": [
    {"id": "1", "name": "News", "count": "3"},
    {"id": "2", "name": "Sports", "count": "12"},
    {"id": "3", "name": "Movies", "count": "2"}
  ],
  "paid": "0",
  "player_banner": "100000000000001_200000000000001",
  "Interstitial": "100000000000001_200000000000002",
  "StreamLink": "https://app.example/streams/live/"
}
